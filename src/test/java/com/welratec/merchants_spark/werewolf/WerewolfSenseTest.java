/*
 * Checks that a weapon combined with a Werewolf Fang on an anvil gives an infused result, by
 * driving a real anvil menu through the player's own block interaction. Setup places an anvil near
 * the player. Each test calls infuse to fill the first two hotbar slots, open the menu and move
 * both stacks in, then reads the output slot. Teardown closes the menu, overwrites the anvil
 * position and moves the player back to the area's base spot.
 */
package com.welratec.merchants_spark.werewolf;

import static com.welratec.merchants_spark.GameBoot.*;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welratec.merchants_spark.init.ModItems;

import net.minecraft.class_1268;
import net.minecraft.class_1703;
import net.minecraft.class_1706;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_7923;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Werewolf Sense is infused on an anvil: a weapon plus a Werewolf Fang. */
class WerewolfSenseTest {
	/**
	 * Base x of this test's area; the player and anvil sit 600 blocks further along, and teardown
	 * returns to the base.
	 */
	private static final int X = 8000;
	private class_3222 player;
	private class_2338 anvil;

	@BeforeEach
	void stand() {
		player = reset(X + 600, 0);
		anvil = ground(X + 600, 2);
		world().method_8501(anvil, class_7923.field_41175.method_63535(class_2960.method_60656("anvil")).method_9564());
	}

	@AfterEach
	void restore() {
		// Closes the menu that infuse opened before the anvil position is overwritten.
		player.method_7346();
		world().method_8501(anvil, class_2246.field_10124.method_9564());
		reset(X, 0);
	}

	/** Opens the anvil and shift-clicks the weapon (hotbar 0) and the fang (hotbar 1) into it. */
	private class_1706 infuse(class_1799 weapon) {
		player.method_31548().method_5447(0, weapon);
		player.method_31548().method_5447(1, new class_1799(ModItems.WEREWOLF_FANG));
		// Clicks the anvil's top face at the block's centre with the main hand, which opens the
		// menu.
		player.field_13974.useItemOn(class_1268.field_5808, new class_3965(class_243.method_24953(anvil), class_2350.field_11036, anvil, false));
		class_1703 menu = player.field_7512;
		assertTrue(menu instanceof class_1706, "anvil menu open: " + menu);
		// Takes the hotbar to be the menu's last nine slots, so hotbarStart and hotbarStart + 1
		// hold the weapon and fang placed in slots 0 and 1 above.
		int hotbarStart = menu.field_7761.size() - 9;
		menu.method_7601(player, hotbarStart);
		menu.method_7601(player, hotbarStart + 1);
		return (class_1706) menu;
	}

	@Test
	void swordAndFangGiveAnInfusedSwordForEightLevels() {
		class_1706 menu = infuse(new class_1799(class_1802.field_8371));
		// Slot 2 is read as the anvil's output.
		class_1799 result = menu.method_7611(2).method_7677();
		assertTrue(WerewolfSenseInfusion.hasWerewolfSense(result), "result infused: " + result);
		// The infusion must cost at least eight levels.
		assertTrue(menu.method_17402() >= 8, "cost " + menu.method_17402());
	}

	@Test
	void nonWeaponGetsNoInfusion() {
		class_1706 menu = infuse(new class_1799(class_1802.field_8403));
		assertTrue(!WerewolfSenseInfusion.hasWerewolfSense(menu.method_7611(2).method_7677()));
	}
}
