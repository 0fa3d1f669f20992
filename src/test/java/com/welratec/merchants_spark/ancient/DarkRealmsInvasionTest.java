/*
 * Runs the Dark Realms invasion at a level-4 beacon built at x = 14500, z = 0, with the player 10
 * blocks away along z. setUp puts a Rise scroll in the beacon and requires the invasion to be
 * running three ticks later. tearDown removes the beacon, requires the invasion to have stopped
 * two ticks later, and clears entities within 100 blocks. Tests check the wave, the chat lines,
 * and the boss bar packets sent to the player.
 */
package com.welratec.merchants_spark.ancient;

import static com.welratec.merchants_spark.GameBoot.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welratec.merchants_spark.beacon.BeaconSite;

import java.util.List;

import net.minecraft.class_1308;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_238;
import net.minecraft.class_3213;
import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The Dark Realms invasion (area 14, beacon at x = 14500): a Rise scroll in a level-4 beacon's slot opens endless
 * waves. Every test ends the invasion by taking the beacon away (or by letting the mobs breach it).
 */
class DarkRealmsInvasionTest {
	private static final int BX = 14500;
	private static final int BZ = 0;

	private class_3222 player;
	private BeaconSite site;

	@BeforeEach
	void setUp() {
		player = reset(BX, BZ - 10);
		site = new BeaconSite(BX, BZ, 4);
		site.insert(AncientTextStackData.createSpellScroll(AncientSpell.RISE_OF_THE_DARK_REALMS));
		game().tickN(3);
		assertTrue(DarkRealmsInvasionManager.isRunning(), messages());
	}

	@AfterEach
	void tearDown() {
		site.remove();
		game().tickN(2);
		assertFalse(DarkRealmsInvasionManager.isRunning(), "the invasion ended");
		removeEntitiesAround(BX, BZ, 100);
		reset(BX, BZ - 10);
	}

	/** The mobs of the running wave: everything hostile around the beacon. */
	private List<class_1308> wave() {
		// Every live, unremoved class_1308 within 80 blocks of the beacon counts, so no other mob
		// may stand in that area.
		return world().method_8390(class_1308.class, new class_238(site.beacon).method_1014(80.0), m -> !m.method_31481() && m.method_5805());
	}

	private boolean sawBossBar(String name) {
		// Looks through the packets recorded for the player for a boss bar add whose name starts
		// with the given text.
		return player.field_13987.sentPackets().stream()
				.anyMatch(p -> p instanceof class_3213.BossBarPacket bar && bar.add() && bar.name().getString().startsWith(name));
	}

	@Test
	void firstWaveOfTwelveComesFromAfarUnderABossBar() {
		assertTrue(messages().contains("Dark Realms wave 1 approaches."), messages());
		List<class_1308> mobs = wave();
		assertEquals(12, mobs.size(), "8 + 4 mobs in wave 1");
		for (class_1308 mob : mobs) {
			double dx = mob.method_23317() - (BX + 0.5);
			double dz = mob.method_23321() - (BZ + 0.5);
			double distance = Math.sqrt(dx * dx + dz * dz);
			// The bounds 35 to 73 leave a block of slack on each side of the 36–72 ring.
			assertTrue(distance >= 35 && distance <= 73, "spawned 36-72 blocks out: " + distance);
		}
		assertTrue(sawBossBar("Dark Realms"), "boss bar shown near the beacon");
		// method_7269 is asked at the player's own position; the refusal text is on its left side,
		// and "slept" stands in for no refusal so the comparison shows it.
		String refusal = player.method_7269(player.method_24515()).left().map(p -> p.method_60999().getString()).orElse("slept");
		assertEquals("The Dark Realms will not let you sleep.", refusal);

		site.remove();
		game().tickN(2);
		assertTrue(messages().contains("The Dark Realms invasion collapses."), messages());
		assertTrue(wave().isEmpty(), "the invaders leave with the beacon");
	}

	@Test
	void brokenWaveIsRewardedWhenTheInvasionEnds() {
		for (class_1308 mob : wave()) {
			// Each mob gets method_5768; the two ticks that follow let the wave be counted as
			// broken.
			mob.method_5768(world());
		}
		game().tickN(2);
		assertTrue(messages().contains("Dark Realms wave 1 has been broken."), messages());

		site.remove();
		game().tickN(2);
		// One broken wave pays one level and one emerald in the player's inventory.
		assertEquals(1, player.field_7520, "one level per completed wave");
		assertEquals(1, count(class_1802.field_8687), "an emerald");
	}

	@Test
	void tenSecondsOfContactBreachAndExplodeTheBeacon() {
		class_1308 breacher = wave().get(0);
		breacher.method_5977(true);
		// The breacher is set on top of the beacon block, centered, at y + 1.
		breacher.method_5808(site.beacon.method_10263() + 0.5, site.beacon.method_10264() + 1, site.beacon.method_10260() + 0.5, 0.0F, 0.0F);
		// 199 ticks of contact still leave the invasion running; two more ticks pass the 200 of
		// "ten seconds" and the beacon is breached.
		game().tickN(199);
		assertTrue(DarkRealmsInvasionManager.isRunning(), "still holding after 199 ticks");
		game().tickN(2);
		assertFalse(DarkRealmsInvasionManager.isRunning());
		assertTrue(messages().contains("The Dark Realms have breached the Beacon."), messages());
		assertFalse(world().method_8320(site.beacon).method_27852(class_2246.field_10327), "beacon blown up");
	}
}
