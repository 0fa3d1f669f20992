/*
 * Checks what the Moon Spirit's blessing gives a player, phase by phase. Each test sets the time
 * to day and drinks a blessing stack stamped with one phase. It asserts the blessing is held, then
 * sets the time to night and ticks before checking effects, health or food. The roof test records
 * the block it places in roof, so tearDown turns it back to air even if an assertion fails.
 */
package com.welratec.merchants_spark.moon;

import static com.welratec.merchants_spark.GameBoot.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welratec.merchants_spark.item.MoonBlessedWaterStackData;

import net.minecraft.class_12131;
import net.minecraft.class_1291;
import net.minecraft.class_1294;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_3222;
import net.minecraft.class_6880;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Moon Spirit's blessing by phase, in the moonlight (area 14, x = 14000, z = -600). */
class MoonSpiritBlessingTest {
	private static final int X = 14000;
	private static final int Z = -600;
	/**
	 * Time-of-day value used for night. Day is set with 6000.
	 */
	private static final long NIGHT = 18000L;

	private class_3222 player;
	private class_2338 roof;

	@BeforeEach
	void setUp() {
		player = reset(X, Z);
	}

	@AfterEach
	void tearDown() {
		if (roof != null) {
			world().method_8501(roof, class_2246.field_10124.method_9564());
		}
		reset(X, Z);
	}

	/** By day, drinks the Blessing of the Moon Spirit of that phase, then night falls. */
	private void blessed(class_12131 phase) {
		// The drink is taken by day, so no moonlight effect applies while drinking. Night comes
		// only after the blessing is confirmed.
		world().method_29199(6000L);
		class_1799 blessing = MoonBlessedWaterStackData.createBlessingOfMoonSpiritStack(class_1799.field_8037);
		MoonBlessedWaterStackData.setMoonPhase(blessing, phase);
		hold(blessing);
		use();
		game().tickN(40);
		assertTrue(MoonSpiritBlessingHandler.hasBlessing(player), "blessed");
		world().method_29199(NIGHT);
	}

	private void assertMoonlightGives(class_12131 phase, class_6880<class_1291> effect) {
		blessed(phase);
		// Two ticks let the moonlight check run at night before asserting.
		game().tickN(2);
		assertTrue(player.method_6059(effect), phase + " gives " + effect);
	}

	@Test
	void fullMoonRegeneratesInMoonlight() {
		blessed(class_12131.field_63425);
		// Assumes the reset player's base max health of 20.
		assertEquals(30.0F, player.method_6063(), 0.01F, "+10 max health");
		player.method_6033(10.0F);
		// Food is kept at 17, below the 18 that vanilla natural regeneration needs, so any gain
		// comes from the blessing. 80 ticks is 4 s, about two health.
		player.method_7344().method_7580(17);
		game().tickN(80);
		assertTrue(player.method_6032() >= 11.9F, "about 1 health every 2 s: " + player.method_6032());
	}

	@Test
	void fullMoonHealsOnceANightWhenAnEmptyHandIsUsedOnABlock() {
		blessed(class_12131.field_63425);
		hold(class_1799.field_8037);
		player.method_6033(10.0F);
		useOn(ground(X, Z).method_10074(), class_2350.field_11036);
		// Healed from 10 to 20. The second use the same night must leave health at 10.
		assertEquals(20.0F, player.method_6032(), 0.01F, "healed by 10");
		player.method_6033(10.0F);
		useOn(ground(X, Z).method_10074(), class_2350.field_11036);
		assertEquals(10.0F, player.method_6032(), 0.01F, "only once a night");
	}

	@Test
	void waxingGibbousGivesHaste() {
		assertMoonlightGives(class_12131.field_63432, class_1294.field_5917);
	}

	@Test
	void firstQuarterGivesSpeed() {
		assertMoonlightGives(class_12131.field_63431, class_1294.field_5904);
	}

	@Test
	void thirdQuarterGivesResistance() {
		assertMoonlightGives(class_12131.field_63427, class_1294.field_5907);
	}

	@Test
	void waxingCrescentFeedsThePlayer() {
		blessed(class_12131.field_63430);
		player.method_7344().method_7580(10);
		// 161 ticks, one past 8 s, before checking that food rose from 10.
		game().tickN(161);
		assertTrue(player.method_7344().method_7586() >= 11, "food restored: " + player.method_7344().method_7586());
	}

	@Test
	void waningCrescentHidesOnlyASneakingPlayer() {
		blessed(class_12131.field_63428);
		game().tickN(2);
		assertFalse(player.method_6059(class_1294.field_5905), "not while standing");
		// Sneaking is turned on. Just before, two ticks of moonlight while standing gave no
		// invisibility.
		player.method_5660(true);
		game().tickN(2);
		assertTrue(player.method_6059(class_1294.field_5905), "invisible while sneaking");
	}

	@Test
	void noBlessingUnderARoofOrByDay() {
		blessed(class_12131.field_63431);
		// Three blocks above the player's feet, stored so that tearDown clears it even if the test
		// fails.
		roof = player.method_24515().method_10086(3);
		world().method_8501(roof, class_2246.field_10340.method_9564());
		game().tickN(2);
		assertFalse(player.method_6059(class_1294.field_5904), "no moonlight under a roof");
		world().method_8501(roof, class_2246.field_10124.method_9564());
		world().method_29199(6000L);
		game().tickN(2);
		assertFalse(player.method_6059(class_1294.field_5904), "no moonlight by day");
	}
}
