/*
 * Checks the effects the Quandrix core manager gives at each core level: it builds level-4 beacon
 * sites loaded with a Quandrix Core around one spot, then drives the game a set number of ticks
 * and inspects crops, spawned mobs, the clock, player effects and drops. Each test calls cores
 * first, which records its sites in sites so tearDown can remove them, and any block a test writes
 * goes into placed for the same reason. tearDown then waits past the next 600-tick refresh and
 * asserts the level is back to 0 before resetting the area, so a core left behind fails there.
 */
package com.welratec.merchants_spark.quandrix;

import static com.welratec.merchants_spark.GameBoot.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welratec.merchants_spark.beacon.BeaconSite;
import com.welratec.merchants_spark.init.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1542;
import net.minecraft.class_1642;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1934;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2741;
import net.minecraft.class_3222;
import net.minecraft.class_3730;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Quandrix core levels (area 14, x = 14700, z = 400): the level is the number of level-4 beacons holding a Quandrix
 * Core. Each test takes its beacons down and waits until the core level is back to 0 and the core's luck is gone.
 */
class QuandrixCoreLevelsTest {
	/**
	 * Anchor of this area; sites, the player's spot and every spawn are offsets from it.
	 */
	private static final int X = 14700;
	private static final int Z = 400;

	private class_3222 player;
	/**
	 * Sites built by cores and cores4th, in build order; tearDown removes every one.
	 */
	private final List<BeaconSite> sites = new ArrayList<>();
	/**
	 * Every position a test overwrote; tearDown writes field_10124's default state back to each,
	 * so crops and ore do not carry into the next test.
	 */
	private final List<class_2338> placed = new ArrayList<>();

	@BeforeEach
	void setUp() {
		player = reset(X + 10, Z + 10);
	}

	@AfterEach
	void tearDown() {
		sites.forEach(BeaconSite::remove);
		placed.forEach(pos -> world().method_8501(pos, class_2246.field_10124.method_9564()));
		game().tickN(100);
		// the core's luck is taken back on its next refresh (every 600 ticks)
		game().tickN(600 - game().method_3780() % 600 + 1);
		assertEquals(0, QuandrixCoreManager.getActiveCoreLevel(game()), "no core left");
		removeEntitiesAround(X + 10, Z + 10, 80);
		reset(X + 10, Z + 10);
	}

	/** Raises the core level to n: n beacons (20 blocks apart) each get a Quandrix Core. */
	private void cores(int n) {
		for (int i = 0; i < n; i++) {
			// Sites fill a two-column grid: i = 0, 1, 2 give (X, Z), (X+20, Z) and (X, Z+20), so
			// the player's spot at (X+10, Z+10) lies in the middle of them.
			BeaconSite site = new BeaconSite(X + (i % 2) * 20, Z + (i / 2) * 20, 4);
			site.insert(new class_1799(ModItems.QUANDRIX_CORE));
			sites.add(site);
		}
		resetPlayer(X + 10, Z + 10);
		// Two ticks let the manager count the new cores; the assertion then fails at once if any
		// site did not take its core.
		game().tickN(2);
		assertEquals(n, QuandrixCoreManager.getActiveCoreLevel(game()));
	}

	@Test
	void levelTwoRandomTicksTheCropsAroundTheCores() {
		cores(2);
		// Crops start one above the value method_10264 gives for the first site's beacon.
		int y0 = sites.get(0).beacon.method_10264() + 1;
		// A 30 by 30 by 12 block: x from X-10 to X+19, z from Z+10 to Z+39, 10800 positions, all
		// recorded in placed.
		for (int x = X - 10; x < X + 20; x++) {
			for (int z = Z + 10; z < Z + 40; z++) {
				for (int y = y0; y < y0 + 12; y++) {
					class_2338 pos = new class_2338(x, y, z);
					world().method_8501(pos, class_2246.field_10293.method_9564());
					placed.add(pos);
				}
			}
		}
		game().tickN(200);
		// Counts positions whose field_12550 value is above 0; a single grown crop after 200 ticks
		// is enough to pass.
		long grown = placed.stream().filter(pos -> world().method_8320(pos).method_11654(class_2741.field_12550) > 0).count();
		assertTrue(grown > 0, "crops grew without any other random tick");
	}

	@Test
	void levelTwoTurnsSomeNaturalHostilesIntoFractalHunters() {
		cores(2);
		player.method_7336(class_1934.field_9220);
		class_1308 cow = natural(class_1299.field_6085, X + 10, Z + 14);
		// This loop has no cap: cows are spawned and discarded until one is fractal, so it rests
		// wholly on the fractal chance.
		while (!QuandrixCoreManager.isFractalAnimal(cow)) {
			cow.method_31472();
			cow = natural(class_1299.field_6085, X + 10, Z + 14);
		}
		class_1642 hunter = null;
		// Up to 200 natural zombies are tried; at the one-in-eight rate the message gives, missing
		// all 200 has odds of about (7/8)^200.
		for (int i = 0; i < 200 && hunter == null; i++) {
			class_1642 zombie = natural(class_1299.field_6051, X + 10, Z + 6);
			if (QuandrixCoreManager.isAntiFractalMob(zombie)) {
				hunter = zombie;
			} else {
				zombie.method_31472();
			}
		}
		assertTrue(hunter != null, "about one natural zombie in eight hunts fractals");
		game().tickN(41);
		assertSame(cow, hunter.method_5968(), "the anti-fractal zombie hunts the fractal cow");
	}

	@Test
	void levelThreeSlowsTheOverworldClockAndLevelFourGrantsLuckAndDoublesOre() {
		cores(3);
		// With three cores the clock read by method_8532 should move about 2 per 3 ticks: 300
		// ticks give 200, and 199 to 201 allows one tick of rounding either way.
		long before = world().method_8532();
		game().tickN(300);
		long passed = world().method_8532() - before;
		assertTrue(passed >= 199 && passed <= 201, "about two thirds of 300 ticks passed: " + passed);

		cores4th();
		// 601 ticks always cross at least one 600-tick refresh boundary, so a refresh falls inside
		// the wait before Luck is read.
		game().tickN(601);
		class_1293 luck = player.method_6112(class_1294.field_5926);
		assertTrue(luck != null, "level 4 gives every player Luck");

		class_2338 ore = ground(X + 10, Z + 12);
		world().method_8501(ore, class_2246.field_10442.method_9564());
		placed.add(ore);
		hold(new class_1799(class_1802.field_8403));
		assertTrue(player.field_13974.method_14266(ore), "ore broken");
		// Drops within 4 blocks are summed by stack count, so two single items and one stack of
		// two both pass.
		int diamonds = around(class_1542.class, X + 10, Z + 12, 4).stream()
				.filter(e -> e.method_6983().method_31574(class_1802.field_8477)).mapToInt(e -> e.method_6983().method_7947()).sum();
		assertEquals(2, diamonds, "ore drops doubled");
	}

	/**
	 * Adds the fourth core at (X+20, Z+20), the spot cores(4) would use for i = 3, so a test can
	 * go from level 3 to level 4 without rebuilding the first three sites.
	 */
	private void cores4th() {
		BeaconSite site = new BeaconSite(X + 20, Z + 20, 4);
		site.insert(new class_1799(ModItems.QUANDRIX_CORE));
		sites.add(site);
		resetPlayer(X + 10, Z + 10);
		game().tickN(2);
		assertEquals(4, QuandrixCoreManager.getActiveCoreLevel(game()));
	}

	@Test
	void naturalAnimalsAtACoreAreSometimesFractal() {
		cores(1);
		int fractal = 0;
		// 100 natural cows; any count from 1 to 24 passes, a wide band around the expected 8 so
		// chance alone rarely fails it.
		for (int i = 0; i < 100; i++) {
			class_1308 cow = natural(class_1299.field_6085, X + 10, Z + 12);
			if (QuandrixCoreManager.isFractalAnimal(cow)) {
				fractal++;
			}
			// Each cow is discarded before the next spawns at the same spot.
			cow.method_31472();
		}
		assertTrue(fractal > 0 && fractal < 25, "about 8 of 100 natural cows are fractal: " + fractal);
		// Cows from spawn must never be fractal, checked over 30 tries.
		for (int i = 0; i < 30; i++) {
			class_1308 cow = spawn(class_1299.field_6085, X + 10, Z + 12);
			assertTrue(!QuandrixCoreManager.isFractalAnimal(cow), "a spawn egg's cow is never fractal");
			cow.method_31472();
		}
	}

	/** A mob of the type spawned by natural spawning on the ground at (x, z). */
	private static <T extends class_1308> T natural(class_1299<T> type, int x, int z) {
		return type.method_47821(world(), ground(x, z), class_3730.field_16459);
	}
}
