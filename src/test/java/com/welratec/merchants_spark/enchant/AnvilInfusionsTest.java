/*
 * Tests infusions made at an anvil placed in the area at x 13300. Each test gives the player
 * levels, puts an item in slot 0 and an addition in slot 1 through cursor clicks, checks the cost,
 * then clicks slot 2 with an empty cursor to take the result. setUp places the anvil, and tearDown
 * closes the menu and removes it.
 */
package com.welratec.merchants_spark.enchant;

import static com.welratec.merchants_spark.GameBoot.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welratec.merchants_spark.dragon.DragonReinforcement;
import com.welratec.merchants_spark.ice.IceTouchInfusion;
import com.welratec.merchants_spark.init.ModItems;

import net.minecraft.class_1706;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Infusions a player makes at an anvil: the item and its addition in the two slots, the result taken for levels. */
class AnvilInfusionsTest {
	private static final int X = 13300;
	private class_3222 player;
	private class_2338 anvilPos;

	@BeforeEach
	void setUp() {
		player = reset(X, 0);
		anvilPos = ground(X, 2);
		// The anvil block is looked up in the block registry by its id.
		world().method_8501(anvilPos, class_7923.field_41175.method_63535(class_2960.method_60656("anvil")).method_9564());
	}

	@AfterEach
	void tearDown() {
		player.method_7346();
		world().method_8501(anvilPos, class_2246.field_10124.method_9564());
		reset(X, 0);
	}

	/** Opens the anvil, puts the item and the addition in, and returns the menu showing the result. */
	private class_1706 infuse(class_1799 base, class_1799 addition) {
		useOn(anvilPos, class_2350.field_11036);
		// Using the anvil's top face opens its menu, and that menu is cast.
		class_1706 anvil = (class_1706) player.field_7512;
		click(anvil, 0, base);
		click(anvil, 1, addition);
		return anvil;
	}

	private void click(class_1706 anvil, int slot, class_1799 onCursor) {
		// The stack is put on the cursor first, so that a left PICKUP click drops it into the
		// slot; with an empty cursor on slot 2 the click instead lifts the result.
		anvil.method_34254(onCursor);
		anvil.method_7593(slot, 0, class_1713.PICKUP, player);
	}

	@Test
	void iceMetalInfusesBootsWithIceTouchForEightLevels() {
		// 10 levels minus a cost of 8 leave the 2 checked below.
		player.method_7316(10);
		class_1706 anvil = infuse(new class_1799(item("iron_boots")), new class_1799(ModItems.ICE_METAL));
		assertEquals(8, anvil.method_17402());
		click(anvil, 2, class_1799.field_8037);
		class_1799 taken = anvil.method_34255();
		assertTrue(IceTouchInfusion.hasIceTouch(taken), "ice touch on " + taken);
		assertEquals(2, player.field_7520, "eight levels paid");
		assertTrue(anvil.method_7611(1).method_7677().method_7960(), "the ice metal is used up");
	}

	@Test
	void dragonScaleReinforcesASwordForAHundredLevels() {
		player.method_7316(100);
		class_1799 sword = new class_1799(item("diamond_sword"));
		int durability = sword.method_7936();
		class_1706 anvil = infuse(sword, new class_1799(ModItems.DRAGON_SCALE));
		assertEquals(100, anvil.method_17402());
		click(anvil, 2, class_1799.field_8037);
		class_1799 taken = anvil.method_34255();
		assertTrue(DragonReinforcement.isNormalAnvilReinforced(taken), "reinforced: " + taken);
		// The maximum durability is multiplied by NORMAL_DURABILITY_MULTIPLIER.
		assertEquals(durability * DragonReinforcement.NORMAL_DURABILITY_MULTIPLIER, taken.method_7936());
		assertEquals(0, player.field_7520);
	}

	@Test
	void dragonScaleIsRefusedWithoutTheLevels() {
		// 99 levels are one short of the cost of 100, so taking fails, the result stays in its
		// slot and the levels are unchanged.
		player.method_7316(99);
		class_1706 anvil = infuse(new class_1799(item("diamond_sword")), new class_1799(ModItems.DRAGON_SCALE));
		click(anvil, 2, class_1799.field_8037);
		assertTrue(anvil.method_34255().method_7960(), "nothing taken");
		assertFalse(anvil.method_7611(2).method_7677().method_7960(), "the result still waits");
		assertEquals(99, player.field_7520);
	}
}
