/*
 * Checks how long a Werewolf Sense mark lasts and when it shows, using the effect the assertions
 * call glowing on a zombie whose AI is off. An infused sword hit marks the zombie, which glows
 * only with the hunter near and loses the mark after a minute; a plain sword leaves no mark; an
 * infused dagger, thrown by use and release, marks past a minute but not past 3600 ticks. setUp
 * fixes the time of day before every test so no full moon stretches the marks.
 */
package com.welratec.merchants_spark.werewolf;

import static com.welratec.merchants_spark.GameBoot.*;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welratec.merchants_spark.init.ModItems;

import net.minecraft.class_1268;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1642;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Blood marks of Werewolf Sense weapons (area 14, x = 14300, z = -300): melee for 60 s, thrown dagger for 180 s. */
class BloodMarkTest {
	private static final int X = 14300;
	private static final int Z = -300;

	private class_3222 player;

	@BeforeEach
	void setUp() {
		player = reset(X, Z);
		world().method_29199(25000L); // day 1: not a full moon (that lengthens marks by half)
	}

	@AfterEach
	void tearDown() {
		reset(X, Z);
	}

	private static class_1799 infused(class_1799 weapon) {
		return WerewolfSenseInfusion.createInfusedCopy(weapon);
	}

	/** A zombie standing still (no AI) at (x, z) with plenty of health. */
	private static class_1642 target(int x, int z) {
		class_1642 zombie = spawn(class_1299.field_6051, x, z);
		zombie.method_5977(true);
		return zombie;
	}

	@Test
	void infusedSwordMarksTheTargetToGlowNearTheHunterForAMinute() {
		class_1642 zombie = target(X, Z + 2);
		hold(infused(new class_1799(class_1802.field_8371)));
		hit(zombie);
		// 45 ticks after the hit, well inside the 1200-tick minute.
		game().tickN(45);
		assertTrue(zombie.method_6059(class_1294.field_5912), "marked target glows near the hunter");

		// With the hunter 40 blocks along x, the glow must be gone within 40 ticks.
		player.method_5808(X + 40.5, surface(X + 40, Z), Z + 0.5, 0.0F, 0.0F);
		game().tickN(40);
		assertFalse(zombie.method_6059(class_1294.field_5912), "no glow with the hunter 40 blocks away");

		player.method_5808(X + 0.5, surface(X, Z), Z + 0.5, 0.0F, 0.0F);
		// Back beside the zombie, 1200 more ticks bring the total since the hit to 45 + 40 + 1200
		// = 1285, past the 1200 ticks of a minute.
		game().tickN(1200);
		assertFalse(zombie.method_6059(class_1294.field_5912), "the mark is gone after 60 s");
	}

	@Test
	void plainSwordLeavesNoMark() {
		class_1642 zombie = target(X, Z + 2);
		hold(new class_1799(class_1802.field_8371));
		hit(zombie);
		game().tickN(45);
		assertFalse(zombie.method_6059(class_1294.field_5912));
	}

	@Test
	void infusedThrownDaggerMarksForThreeMinutes() {
		class_1642 zombie = target(X, Z + 5);
		hold(infused(new class_1799(ModItems.IRON_DAGGER)));
		// Use is held 12 ticks before release to throw the dagger; 60 ticks let it reach the
		// zombie 5 blocks away.
		player.field_13974.useItem(class_1268.field_5808);
		game().tickN(12);
		player.releaseUsingItem();
		game().tickN(60);
		assertTrue(zombie.method_6059(class_1294.field_5912), "hit by the dagger and marked");
		zombie.method_6033(zombie.method_6063());
		// 60 + 1300 = 1360 ticks since the throw, past 1200, and still marked; 2300 more make
		// 3660, past the 3600 ticks of 180 s.
		game().tickN(1300);
		assertTrue(zombie.method_6059(class_1294.field_5912), "a thrown mark outlasts a minute");
		game().tickN(2300);
		assertFalse(zombie.method_6059(class_1294.field_5912), "gone after 180 s");
	}
}
