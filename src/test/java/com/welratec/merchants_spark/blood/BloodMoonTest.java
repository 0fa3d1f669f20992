package com.welratec.merchants_spark.blood;

import static com.welratec.merchants_spark.GameBoot.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welratec.merchants_spark.beacon.BeaconSite;
import com.welratec.merchants_spark.init.ModEffects;
import com.welratec.merchants_spark.init.ModItems;

import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1593;
import net.minecraft.class_1642;
import net.minecraft.class_1704;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8779;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The Blood Moon (area 14, x = 14000): Vampire Blood in a level-4 beacon's slot. The beacon stands at x + 200, so the
 * player waits the 36000-tick event out at x (beyond the 128-block scent radius, where no event mobs spawn) and walks
 * back to the beacon for its end. Every test ends the event it starts.
 */
class BloodMoonTest {
	private static final int X = 14000;
	/**
	 * The beacon is 200 blocks from where the player waits, beyond the 128-block scent radius.
	 */
	private static final int BX = X + 200;
	private static final int EVENT_TICKS = 36000;

	private class_3222 player;
	private BeaconSite site;

	@BeforeEach
	void setUp() {
		player = reset(X, 0);
	}

	@AfterEach
	void tearDown() {
		player.method_7346();
		if (site != null) {
			site.remove();
		}
		removeEntitiesAround(BX, 0, 150);
		reset(X, 0);
	}

	/** Puts Vampire Blood in the beacon's slot at that time of day; true when the blood was used up. */
	private boolean ritual(long timeOfDay) {
		// Time 1000 is day and 18000 is midnight; the ritual behaves differently for each.
		world().method_29199(timeOfDay);
		site = new BeaconSite(BX, 0, 4);
		class_1704 menu = site.insert(new class_1799(ModItems.VAMPIRE_BLOOD));
		game().tickN(2);
		// Slot 1 is the beacon's extra slot.
		return menu.method_7611(1).method_7677().method_7960();
	}

	/** Waits at the reset spot until shortly before the end, then stands at the beacon while the event ends. */
	private void waitOut() {
		resetPlayer(X, 0);
		// The player waits 35900 ticks at the reset spot; the loop below then allows 400 more, so
		// the end must come within 36300 ticks of this point.
		game().tickN(EVENT_TICKS - 100);
		site.stepUp();
		for (int i = 0; i < 400 && BloodMoonManager.isRunning(); i++) {
			game().tickN(1);
		}
		assertFalse(BloodMoonManager.isRunning(), "the Blood Moon is over");
	}

	private static boolean advancementDone(String id) {
		class_8779 advancement = game().method_3851().method_12896(class_2960.method_60655("merchants_spark", id));
		// An advancement id that isn't loaded counts as not done.
		return advancement != null && player().method_14236().method_12882(advancement).method_740();
	}

	@Test
	void vampireBloodByDayRisesTheBloodMoonAtNightfallAndLeavesSurvivorsBlessed() {
		assertTrue(ritual(1000L), "the blood was used up");
		assertTrue(messages().contains("The Blood Moon rises..."), messages());
		assertTrue(advancementDone("rise_of_the_blood_moon"), "ritual advancement");
		assertFalse(BloodMoonManager.hasActiveBloodMoon(), "waits for the night");

		game().tickN(200);
		assertTrue(BloodMoonManager.isNight(world()), "the clock was fast-forwarded to night: " + world().method_8532());
		assertTrue(BloodMoonManager.hasActiveBloodMoon(), "the Blood Moon is up");

		player.method_7346();
		waitOut();
		assertTrue(messages().contains("The crimson light fades..."), messages());
		assertTrue(advancementDone("survivor_of_chaos"), "survivor advancement");
		// One tick for the blessing to be applied.
		game().tickN(1);
		assertTrue(player.method_6059(ModEffects.BLOOD_BLESSED), "Blood Blessed near the beacon");
		assertTrue(player.method_6059(class_1294.field_5925), "Blood Blessed gives Night Vision");
		class_1593 phantom = spawn(class_1299.field_6078, X + 200, 4);
		// The phantom is given the player as target, but the target must not stick.
		phantom.method_5980(player);
		assertNull(phantom.method_5968(), "phantoms leave a Blood Blessed player alone");
	}

	@Test
	void bloodMoonAtNightScentsThePlayerBuffsHostilesAndForbidsSleep() {
		ritual(18000L);
		assertTrue(BloodMoonManager.hasActiveBloodMoon(), "rises at once at night");
		class_1642 zombie = spawn(class_1299.field_6051, BX + 6, 6);
		// A zombie's base 20 max health plus 20% gives 24.
		assertEquals(24.0F, zombie.method_6063(), 0.01F, "+20% max health");

		// 41 ticks are enough for the scent to be applied and the zombie to pick its target.
		game().tickN(41);
		assertTrue(player.method_6059(ModEffects.BLOOD_SCENT), "Blood Scent near the beacon");
		assertSame(player, zombie.method_5968(), "hostiles hunt the scented player");
		// A refusal comes back as its message; a successful sleep yields "slept", so the assertion
		// fails with a readable value.
		String refusal = player.method_7269(player.method_24515()).left().map(problem -> problem.method_60999().getString()).orElse("slept");
		assertEquals("The Blood Moon will not let you sleep.", refusal);

		// Ends the event, as every test here must.
		waitOut();
	}
}
