/*
 * Casts the two scrolls that start a server-wide event at x = 14000, z = 600. Each test follows
 * its event for its full length, checking what happens while it runs and that it stops afterwards.
 * Teardown removes entities within 80 blocks, clears soul fire near the surface within 56 blocks,
 * and resets the player.
 */
package com.welratec.merchants_spark.ancient;

import static com.welratec.merchants_spark.GameBoot.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1429;
import net.minecraft.class_1642;
import net.minecraft.class_1674;
import net.minecraft.class_1934;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The two spell scrolls that start a server-wide event (area 14, x = 14000, z = 600): Torment of Hailfire and Rise of
 * the Dark Realms cast on the player. Each test waits its event out (the caster out of the fire as a spectator).
 */
class AncientWorldEventsTest {
	private static final int X = 14000;
	private static final int Z = 600;

	private class_3222 player;

	@BeforeEach
	void setUp() {
		player = reset(X, Z);
	}

	@AfterEach
	void tearDown() {
		removeEntitiesAround(X, Z, 80);
		clearSoulFire();
		reset(X, Z);
	}

	private void cast(AncientSpell spell) {
		player.field_7520 = 50;
		hold(AncientTextStackData.createSpellScroll(spell));
		use();
	}

	private List<class_1674> fireballs() {
		// The box is 120 × 120 blocks around the spot and covers heights -64 to 400; removed
		// fireballs are left out.
		return world().method_8390(class_1674.class, new class_238(X - 60, -64, Z - 60, X + 60, 400, Z + 60), e -> !e.method_31481());
	}

	@Test
	void hailfireRainsFireballsAroundThePlayerUntilItBurnsOut() {
		cast(AncientSpell.TORMENT_OF_HAILFIRE);
		assertTrue(held().method_7960(), messages());
		assertTrue(messages().contains("The sky burns with Torment of Hailfire."), messages());

		game().tickN(20);
		List<class_1674> falling = fireballs();
		assertFalse(falling.isEmpty(), "fireballs fall");
		for (class_1674 fireball : falling) {
			// Each fireball's height is measured against the surface at the block column under it,
			// and must be at least 20 above it.
			int ground = surface((int) Math.floor(fireball.method_23317()), (int) Math.floor(fireball.method_23321()));
			// The bound of 49 leaves one block of slack over the 48 in the message.
			assertTrue(Math.abs(fireball.method_23317() - player.method_23317()) <= 49 && Math.abs(fireball.method_23321() - player.method_23321()) <= 49, "within 48 blocks");
			assertTrue(fireball.method_23318() - ground >= 20, "high above the ground: " + (fireball.method_23318() - ground));
		}

		// The caster waits out the event in game mode field_9219, out of the fire, and gets
		// field_9215 back afterwards.
		player.method_7336(class_1934.field_9219);
		game().tickN(6000);
		assertFalse(AncientMagicManager.isHailfireActive(game()), "burnt out after 6000 ticks");
		// Entities are cleared before the last 20 ticks, so only fireballs spawned after the
		// burn-out would be found.
		removeEntitiesAround(X, Z, 80);
		player.method_7336(class_1934.field_9215);
		game().tickN(20);
		assertTrue(fireballs().isEmpty(), "no more fire falls");
	}

	@Test
	void riseOfTheDarkRealmsInfectsWhatTheCasterStrikes() {
		cast(AncientSpell.RISE_OF_THE_DARK_REALMS);
		assertTrue(held().method_7960(), messages());
		class_1293 nightVision = player.method_6112(class_1294.field_5925);
		// The 3500 bound sits under 3600 to allow for the ticks since the cast.
		assertTrue(nightVision != null && nightVision.method_5584() > 3500, "night vision for 3600 ticks: " + nightVision);

		class_1642 zombie = spawn(class_1299.field_6051, X, Z + 2);
		hit(zombie);
		class_1293 wither = zombie.method_6112(class_1294.field_5920);
		// Level 1 from method_5578 is Wither II, and level 0 is Wither I.
		assertTrue(wither != null && wither.method_5578() == 1, "Wither II: " + wither);
		// The hit lowers the zombie's max health by 2, to 18.
		assertEquals(18.0F, zombie.method_6063(), 0.01F, "infect takes 2 max health");

		class_1429 cow = spawn(class_1299.field_6085, X + 2, Z + 2);
		// The infected zombie attacks a cow directly to show the infection spreads at the lower
		// level.
		zombie.method_6121(world(), cow);
		class_1293 spread = cow.method_6112(class_1294.field_5920);
		assertTrue(spread != null && spread.method_5578() == 0, "the infected zombie spreads Wither I: " + spread);

		removeEntitiesAround(X, Z, 80);
		// Mobs are cleared first; after 3600 ticks, a fresh cow that gets hit must take no wither.
		game().tickN(3600);
		assertFalse(AncientMagicManager.isDarkSkyActive(), "the Dark Realms recede after 3600 ticks");
		class_1429 later = spawn(class_1299.field_6085, X, Z + 2);
		hit(later);
		assertFalse(later.method_6059(class_1294.field_5920), "no infection after the rise ends");
	}

	/** Soul fire the hailfire left on the ground around the spot. */
	private static void clearSoulFire() {
		// Scans 113 × 113 columns, five layers each, from 3 below to 1 above the surface. Only
		// field_22089 blocks are turned to air.
		for (int x = X - 56; x <= X + 56; x++) {
			for (int z = Z - 56; z <= Z + 56; z++) {
				for (int dy = -3; dy <= 1; dy++) {
					class_2338 pos = new class_2338(x, surface(x, z) + dy, z);
					if (world().method_8320(pos).method_27852(class_2246.field_22089)) {
						world().method_8501(pos, class_2246.field_10124.method_9564());
					}
				}
			}
		}
	}
}
