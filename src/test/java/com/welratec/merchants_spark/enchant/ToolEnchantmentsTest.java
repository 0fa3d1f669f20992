/*
 * Exercises tool enchantments by breaking or using many blocks in a scratch area at X + DX, and
 * checks the anvil output when a Serpent Root Scale meets a Lifelink sword. Chance-based
 * enchantments are tested by repeating the action until a check holds or a try limit runs out:
 * breakUntil places and breaks one block per try on a grid 20 columns wide, and the checks read
 * the inventory or the blocks around. The anvil tests build the menu on the player's inventory and
 * only read the output slot.
 */
package com.welratec.merchants_spark.enchant;

import static com.welratec.merchants_spark.GameBoot.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welratec.merchants_spark.init.ModItems;

import net.minecraft.class_1268;
import net.minecraft.class_1706;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3965;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Tool enchantments (block breaking and use) and the anvil's ascension. */
class ToolEnchantmentsTest {
	private static final int X = 7000;
	/**
	 * Added to X for every position, so this class works at column 7200.
	 */
	private static final int DX = 200;
	private class_3222 player;
	private int y;

	@BeforeEach
	void setUp() {
		player = reset(X + DX, 0);
		// Three above the surface, so the placed blocks do not replace the ground itself.
		y = surface(X + DX, 0) + 3;
	}

	@AfterEach
	void tearDown() {
		reset(X + DX, 0);
	}

	/**
	 * dx and dy are relative to X + DX and y, while z is absolute.
	 */
	private class_2338 at(int dx, int dy, int z) {
		return new class_2338(X + DX + dx, y + dy, z);
	}

	/** Places the block at each position then breaks it with the held tool until the check holds. */
	private boolean breakUntil(class_2248 block, int tries, java.util.function.BooleanSupplier done) {
		for (int i = 0; i < tries; i++) {
			// Try i goes to column i % 20 and row i / 20, so try 25 lands at (5, 0, 1) and no two
			// tries share a block.
			class_2338 pos = at(i % 20, 0, i / 20);
			world().method_8501(pos, block.method_9564());
			player.field_13974.method_14266(pos);
			if (done.getAsBoolean()) {
				return true;
			}
		}
		return false;
	}

	private boolean inventoryHolds(java.util.function.Predicate<class_1799> check) {
		// Scans every slot the inventory reports and stops at the first match.
		for (int i = 0; i < player.method_31548().method_5439(); i++) {
			if (check.test(player.method_31548().method_5438(i))) {
				return true;
			}
		}
		return false;
	}

	@Test
	void cascadeSometimesYieldsABonusDiamond() {
		player.method_6122(class_1268.field_5808, enchanted("diamond_pickaxe", "cascade", 6));
		// Up to 40 blocks; any diamond in the inventory passes.
		assertTrue(breakUntil(class_2246.field_10442, 40, () -> inventoryHolds(s -> s.method_31574(item("diamond")))));
	}

	@Test
	void dredgeSometimesDigsUpJunk() {
		player.method_6122(class_1268.field_5808, enchanted("diamond_pickaxe", "dredge", 3));
		// Any non-empty stack other than the pickaxe counts, over up to 80 breaks.
		assertTrue(breakUntil(class_2246.field_10340, 80, () -> inventoryHolds(s -> !s.method_7960() && !s.method_31574(item("diamond_pickaxe")))));
	}

	@Test
	void rippleSometimesBreaksMatchingBlocksAround() {
		player.method_6122(class_1268.field_5808, enchanted("diamond_pickaxe", "ripple", 4));
		// a row of stone under the breaking spots: ripple takes some of it
		for (int dx = -5; dx < 25; dx++) {
			for (int z = -5; z < 10; z++) {
				world().method_8501(at(dx, -1, z), class_2246.field_10340.method_9564());
			}
		}
		assertTrue(breakUntil(class_2246.field_10340, 80, () -> {
			for (int dx = -5; dx < 25; dx++) {
				for (int z = -5; z < 10; z++) {
					// Any spot of that layer found empty passes, since the test itself only breaks
					// blocks at y.
					if (world().method_8320(at(dx, -1, z)).method_26215()) {
						return true;
					}
				}
			}
			return false;
		}));
	}

	@Test
	void scavengeSometimesFindsAPlantInGrass() {
		player.method_6122(class_1268.field_5808, enchanted("diamond_hoe", "scavenge", 1));
		// One below the surface height, so the grass goes into the ground layer.
		int ground = surface(X + DX, 0) - 1;
		// Up to 200 grass blocks in rows of 40 starting at z 20, stopping once anything other than
		// the hoe is in the inventory.
		for (int i = 0; i < 200 && !inventoryHolds(s -> !s.method_7960() && !s.method_31574(item("diamond_hoe"))); i++) {
			class_2338 pos = new class_2338(X + DX + i % 40, ground, 20 + i / 40);
			world().method_8501(pos, class_2246.field_10219.method_9564());
			// The block centre raised half a block is its top face, matching the upward side of
			// the hit.
			class_243 hit = class_243.method_24953(pos).method_1031(0.0, 0.5, 0.0);
			player.field_13974.useItemOn(class_1268.field_5808, new class_3965(hit, class_2350.field_11036, pos, false));
		}
		assertTrue(inventoryHolds(s -> !s.method_7960() && !s.method_31574(item("diamond_hoe"))));
	}

	@Test
	void anvilAscendsAMaxedEnchantmentWithASerpentRootScale() {
		class_1799 sword = new class_1799(item("diamond_sword"));
		// Lifelink at 6 is the maxed level this test starts from; the scale must lift it to 7.
		sword.method_57379(net.minecraft.class_9334.field_49633, withLevel(sword, "lifelink", 6));
		class_1706 anvil = new class_1706(1, player.method_31548());
		anvil.method_7611(0).method_53512(sword);
		anvil.method_7611(1).method_53512(new class_1799(ModItems.SERPENT_ROOT_SCALE));
		class_1799 result = anvil.method_7611(2).method_7677();
		assertEquals(7, enchantmentLevel(result, "lifelink"));
		// The anvil asks 50 levels for the ascension.
		assertEquals(50, anvil.method_17402());
	}

	@Test
	void anvilDoesNotAscendBelowTheVanillaMax() {
		class_1799 sword = new class_1799(item("diamond_sword"));
		// Level 3 is below the vanilla maximum, so the scale must not raise it.
		sword.method_57379(net.minecraft.class_9334.field_49633, withLevel(sword, "lifelink", 3));
		class_1706 anvil = new class_1706(1, player.method_31548());
		anvil.method_7611(0).method_53512(sword);
		anvil.method_7611(1).method_53512(new class_1799(ModItems.SERPENT_ROOT_SCALE));
		assertTrue(enchantmentLevel(anvil.method_7611(2).method_7677(), "lifelink") <= 3);
	}

	/**
	 * Starts from the stack's current enchantments, sets id to level and returns the built data;
	 * the caller stores it on the stack.
	 */
	private static net.minecraft.class_9304 withLevel(class_1799 stack, String id, int level) {
		net.minecraft.class_9304.class_9305 builder = new net.minecraft.class_9304.class_9305(net.minecraft.class_1890.method_57532(stack));
		builder.method_57547(enchantment(id), level);
		return builder.method_57549();
	}
}
