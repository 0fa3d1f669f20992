/*
 * Checks that merchant groups unlock from what the player does at x = 15000: visiting twelve
 * biomes, or carrying a piston, a pottery sherd, an enchanted item, a potion with an effect or the
 * Prismari banner pattern. Each test resets the game and the scenario, acts, and ticks past the
 * 100-tick progress scan. It then reads the unlocked-groups line from /merchants_spark scenario
 * pools and the chat messages.
 */
package com.welratec.merchants_spark.core;

import static com.welratec.merchants_spark.GameBoot.*;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welratec.merchants_spark.init.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1132;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_1959;
import net.minecraft.class_1972;
import net.minecraft.class_2806;
import net.minecraft.class_3222;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.class_9334;

import java.util.Optional;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Merchant groups unlocked by what a player does or carries, area 15; silverquill's written book is in ScenarioTest. */
class GroupUnlocksTest {
	private static final int X = 15_000;
	private static final int Z = 0;
	private class_1132 game;

	@BeforeEach
	void setUp() {
		game = game();
		reset(X, Z);
		// the scenario starts over: only what the player does from now on unlocks a group
		game.runCommand("/merchants_spark scenario reset");
	}

	@AfterEach
	void tearDown() {
		reset(X, Z);
	}

	/**
	 * Returns the line of the pools report that lists unlocked groups, or an empty string if the
	 * report has no such line.
	 */
	private String unlockedGroups() {
		for (String line : game.runCommand("/merchants_spark scenario pools")) {
			if (line.startsWith("Unlocked merchant groups:")) {
				return line;
			}
		}
		return "";
	}

	/** The player picks the stack up and carries it past the next progress scan (every 100 ticks). */
	private void carry(class_1799 stack) {
		give(stack);
		game.tickN(100);
	}

	@Test
	void twelveBiomesVisitedUnlockZendikar() {
		class_3222 player = player();
		List<class_6880<class_1959>> biomes = new ArrayList<>();
		// Takes the first 12 biomes in registry order, after leaving out class_1972.field_9461 and
		// class_1972.field_9411.
		world().method_30349().method_30530(class_7924.field_41236).method_42017()
				.filter(b -> !b.method_40225(class_1972.field_9461) && !b.method_40225(class_1972.field_9411))
				.limit(12).forEach(biomes::add);
		assertTrue(biomes.size() == 12, "12 overworld biomes: " + biomes.size());
		// X >> 4 turns the block x into a chunk x: 15000 >> 4 = 937.
		int chunk0 = X >> 4;
		try {
			for (int i = 0; i < 12; i++) {
				paint(chunk0 + i, biomes.get(i));
			}
			for (int i = 0; i < 12; i++) {
				// The check runs before the twelfth visit, when eleven biomes have been scanned
				// and zendikar must still be locked.
				if (i == 11) {
					assertFalse(unlockedGroups().contains("zendikar"), "11 biomes are not enough");
				}
				// Block x of the chunk's middle column; for example, i = 0 gives (937 << 4) + 8 =
				// 15000.
				int x = ((chunk0 + i) << 4) + 8;
				player.method_5808(x + 0.5, surface(x, 8), 8.5, 0.0F, 0.0F);
				// 100 ticks per stop lets each biome visit fall into its own progress scan.
				game.tickN(100);
			}
			assertTrue(unlockedGroups().contains("zendikar"), unlockedGroups());
			assertTrue(messages().contains("The world groans at the thought of more visitors coming."), messages());
		} finally {
			class_6880<class_1959> plains = world().method_30349().method_30530(class_7924.field_41236)
					.method_46746(class_1972.field_9451).orElseThrow();
			for (int i = 0; i < 12; i++) {
				paint(chunk0 + i, plains);
			}
		}
	}

	/** Fills one chunk column of the overworld with the biome (as a world generator or the Shaper's fill does). */
	private static void paint(int chunkX, class_6880<class_1959> biome) {
		// Loads chunk column chunkX, 0 at status class_2806.field_12803 and sets its biomes
		// through a resolver that returns the given biome for every position it is asked about.
		world().method_8402(chunkX, 0, class_2806.field_12803, true).method_38257((qx, qy, qz, noise) -> biome, null);
	}

	@Test
	void aPistonUnlocksKaladesh() {
		carry(new class_1799(class_1802.field_8249));
		assertTrue(messages().contains("The sound of engines draws some to the Minecraft plane."), messages());
		String groups = unlockedGroups();
		assertTrue(groups.contains("kaladesh"), groups);
		// The piston must unlock kaladesh alone, not the other item-driven groups lorehold or
		// quandrix.
		assertFalse(groups.contains("lorehold") || groups.contains("quandrix"), groups);
	}

	@Test
	void aPotterySherdUnlocksLorehold() {
		carry(new class_1799(item("angler_pottery_sherd")));
		assertTrue(messages().contains("The history of the world is piquing someone's ears."), messages());
		assertTrue(unlockedGroups().contains("lorehold"), unlockedGroups());
	}

	@Test
	void anEnchantedItemUnlocksQuandrix() {
		carry(enchanted("diamond_sword", "lifelink", 1));
		assertTrue(messages().contains("The studious want to learn more about the magic of the world."), messages());
		assertTrue(unlockedGroups().contains("quandrix"), unlockedGroups());
	}

	@Test
	void aPotionWithAnEffectUnlocksWitherbloomButWaterDoesNot() {
		class_1799 water = new class_1799(class_1802.field_8574);
		carry(water);
		// A water bottle has no effect, so carrying it must not unlock witherbloom.
		assertFalse(unlockedGroups().contains("witherbloom"), "a water bottle has no effect");
		class_1799 potion = new class_1799(class_1802.field_8574);
		// Potion contents holding one class_1293 effect instance lasting 900 ticks, with every
		// other field empty.
		potion.method_57379(class_9334.field_49651, new class_1844(Optional.empty(), Optional.empty(),
				List.of(new class_1293(class_1294.field_5924, 900)), Optional.empty()));
		// This is carried in the same test after the water bottle, so the unlock must come from
		// the effect.
		carry(potion);
		assertTrue(messages().contains("The unique potions have caught the eye of a student."), messages());
		assertTrue(unlockedGroups().contains("witherbloom"), unlockedGroups());
	}

	@Test
	void aBannerPatternUnlocksPrismari() {
		carry(new class_1799(ModItems.PRISMARI_BANNER_PATTERN));
		assertTrue(messages().contains("You have a great artistic eye for the world."), messages());
		assertTrue(unlockedGroups().contains("prismari"), unlockedGroups());
	}
}
