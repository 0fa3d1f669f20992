/*
 * Reads each spell scroll with right-click on the shared player at x = 8000, z = 0. Each test
 * checks either what the read cost (the scroll, levels in field_7520, and the value from
 * method_7586) or the refusal text, and then the change the spell made in the world. Every test
 * starts after one tick and a reset, and ends by removing entities within 40 blocks and resetting
 * again. That keeps mobs, bolts and servants from reaching the next test. Tests that place blocks
 * put air back themselves.
 */
package com.welratec.merchants_spark.ancient;

import static com.welratec.merchants_spark.GameBoot.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welratec.merchants_spark.config.MerchantSettingsConfig;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1299;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1538;
import net.minecraft.class_1593;
import net.minecraft.class_1674;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Spell scrolls read by right-click: costs, refusals and the world effect of each spell. */
class AncientSpellScrollTest {
	private static final int X = 8000;
	private class_3222 player;

	@BeforeEach
	void stand() {
		game().tickN(1);
		player = reset(X, 0);
	}

	@AfterEach
	void restore() {
		removeEntitiesAround(X, 0, 40);
		reset(X, 0);
	}

	private void cast(AncientSpell spell) {
		// Every cast starts from 50 levels, enough for any tested cost; refusal tests set their
		// own value instead.
		player.field_7520 = 50;
		hold(AncientTextStackData.createSpellScroll(spell));
		use();
	}

	@Test
	void smiteStrikesLightningAndPaysHungerLevelsAndScroll() {
		cast(AncientSpell.SMITE);
		assertTrue(held().method_7960(), "scroll used up");
		// SMITE costs 4 of each: 50 → 46 levels and 20 → 16 on method_7586.
		assertEquals(50 - 4, player.field_7520);
		assertEquals(20 - 4, player.method_7344().method_7586());
		// The bolt is looked for around z = 32, ahead of the caster, not at the player.
		assertFalse(around(class_1538.class, X, 32, 40).isEmpty(), "a lightning bolt in front of the caster");
	}

	@Test
	void tooFewLevelsRefusesAndKeepsEverything() {
		hold(AncientTextStackData.createSpellScroll(AncientSpell.SMITE));
		// 3 levels is one short of SMITE's 4, so the read is refused and all three values stay as
		// they were.
		player.field_7520 = 3;
		use();
		assertTrue(messages().contains("You lack the strength"), messages());
		assertEquals(1, held().method_7947());
		assertEquals(3, player.field_7520);
		assertEquals(20, player.method_7344().method_7586());
	}

	@Test
	void aCarriedScrollKeepsTheServerConfigsDisabledMark() {
		class_1799 scroll = AncientTextStackData.createSpellScroll(AncientSpell.FIREBALL);
		hold(scroll);
		MerchantSettingsConfig.Merchant settings = MerchantSettingsConfig.get().merchant();
		// The settings object is shared by the whole game; the finally block sets fireball_enabled
		// back even if the tick throws.
		settings.fireball_enabled = false;
		try {
			game().tickN(1);
		} finally {
			settings.fireball_enabled = true;
		}
		// the mark the carried scroll took shows where the config can't be read; the next tick clears it
		assertTrue(tooltip(scroll).contains("Disabled by Server Config"), tooltip(scroll));
		game().tickN(1);
		assertFalse(tooltip(scroll).contains("Disabled by Server Config"), tooltip(scroll));
	}

	@Test
	void freezeTakesTheAiOfTheMobInSight() {
		// The cow stands 5 blocks along z from the caster, where the spell is expected to find it.
		class_1308 cow = spawn(class_1299.field_6085, X, 5);
		cast(AncientSpell.FREEZE);
		assertTrue(cow.method_5987(), "frozen mob has no AI");
		// 201 ticks is one past the 200 the message names.
		game().tickN(201);
		assertFalse(cow.method_5987(), "thawed after 200 ticks");
	}

	@Test
	void freezeWithNothingInSightFailsWithoutCost() {
		// No mob is spawned, so the spell finds nothing and keeps the scroll and all 50 levels.
		cast(AncientSpell.FREEZE);
		assertTrue(messages().contains("No valid creature is in your sight."), messages());
		assertEquals(1, held().method_7947());
		assertEquals(50, player.field_7520);
	}

	@Test
	void deathScrollKillsTheTarget() {
		class_1308 cow = spawn(class_1299.field_6085, X, 6);
		cast(AncientSpell.DEATH_SCROLL);
		assertTrue(cow.method_29504(), "target killed");
	}

	@Test
	void deathScrollDoesNotReachThroughAWall() {
		// A two-block stone wall at z = 3 stands between the caster at z = 0 and the cow at z = 6.
		class_2338 wall = ground(X, 3).method_10084();
		world().method_8501(wall, class_2246.field_10340.method_9564());
		world().method_8501(wall.method_10084(), class_2246.field_10340.method_9564());
		class_1308 cow = spawn(class_1299.field_6085, X, 6);
		cast(AncientSpell.DEATH_SCROLL);
		// The wall comes down before the assertion, so a failed check still leaves the area clear.
		world().method_8501(wall, class_2246.field_10124.method_9564());
		world().method_8501(wall.method_10084(), class_2246.field_10124.method_9564());
		assertFalse(cow.method_29504(), "the cow behind the wall lives");
	}

	@Test
	void fireballLaunchesAPowerfulFireball() {
		cast(AncientSpell.FIREBALL);
		// Exactly one fireball within 4 blocks of the caster right after the cast.
		assertEquals(1, around(class_1674.class, X, 0, 4).size());
	}

	@Test
	void aetherizePushesNearbyCreaturesAway() {
		class_1308 cow = spawn(class_1299.field_6085, X + 3, 0);
		cast(AncientSpell.AETHERIZE);
		// The cow at X + 3 must move faster than 1.0 along +x, away from the caster.
		assertTrue(cow.method_18798().field_1352 > 1.0, "pushed along +x: " + cow.method_18798());
	}

	@Test
	void ancestralAngerNeedsDeaths() {
		cast(AncientSpell.ANCESTRAL_ANGER);
		assertTrue(messages().contains("No ancestral anger answers yet."), messages());
		assertFalse(player.method_6059(class_1294.field_5910));
	}

	@Test
	void ancestralAngerAnswersAfterARealDeath() {
		// a friend joined to the game dies, so the shared player never does
		class_3222 friend = game().joinOtherPlayer("Ancestor");
		try {
			// The 1000 damage kills the friend. respawnPlayer returns a new player object, so
			// friend is reassigned and the finally block disconnects the live one.
			friend.method_64397(world(), world().method_48963().method_48830(), 1000.0F);
			friend = game().method_3760().respawnPlayer(friend, false);
			friend.field_7520 = 50;
			friend.method_6122(class_1268.field_5808, AncientTextStackData.createSpellScroll(AncientSpell.ANCESTRAL_ANGER));
			// The friend reads the scroll itself, since cast works only on the shared player.
			friend.field_13974.useItem(class_1268.field_5808);
			// Strength I for one death
			assertEquals(0, friend.method_6112(class_1294.field_5910).method_5578());
		} finally {
			game().disconnectOtherPlayer(friend);
		}
	}

	@Test
	void callOfTheUndeadRaisesEightServants() {
		cast(AncientSpell.CALL_OF_THE_UNDEAD);
		// Every class_1308 within 12 blocks is counted, so the count of eight depends on teardown
		// having left no other mob.
		List<class_1308> undead = around(class_1308.class, X, 0, 12);
		assertEquals(8, undead.size());
	}

	@Test
	void aerialAssaultSummonsSixteenPhantoms() {
		cast(AncientSpell.AERIAL_ASSAULT);
		assertEquals(16, around(class_1593.class, X, 0, 30).size());
	}

	@Test
	void rampantGrowthRipensCrops() {
		// The wheat goes on the block above soil, 4 blocks out along both x and z.
		class_2338 soil = ground(X + 4, 4).method_10074();
		world().method_8501(soil.method_10084(), class_2246.field_10293.method_9564());
		cast(AncientSpell.RAMPANT_GROWTH);
		class_2680 wheat = world().method_8320(soil.method_10084());
		// The block is cast to class_2302 so method_9825 can report whether the wheat is at max
		// age.
		assertTrue(((class_2302) wheat.method_26204()).method_9825(wheat), "wheat at max age");
		world().method_8501(soil.method_10084(), class_2246.field_10124.method_9564());
	}

	@Test
	void cropRotationSwapsTheCrop() {
		class_2338 soil = ground(X + 4, 4).method_10074();
		world().method_8501(soil.method_10084(), class_2246.field_10293.method_9564());
		cast(AncientSpell.CROP_ROTATION);
		// The chat log is the failure text, so a refused cast shows its reason.
		assertTrue(held().method_7960(), messages());
		assertTrue(world().method_8320(soil.method_10084()).method_26204() != class_2246.field_10293, "another crop");
		world().method_8501(soil.method_10084(), class_2246.field_10124.method_9564());
	}

	@Test
	void adventurousImpulseSendsThePlayerFarAway() {
		cast(AncientSpell.ADVENTUROUS_IMPULSE);
		double dx = player.method_23317() - (X + 0.5);
		double dz = player.method_23321() - 0.5;
		// The player began at block center (X + 0.5, 0.5) and must end at least 1900 blocks away
		// on the flat plane.
		assertTrue(Math.sqrt(dx * dx + dz * dz) >= 1900, "moved " + dx + "," + dz);
	}

	@Test
	void reanimateBringsBackTheLastKillAsServant() {
		class_1309 cow = spawn(class_1299.field_6085, X, 2);
		// The damage comes from a source built from the player, so the cow counts as the player's
		// kill.
		cow.method_64397(world(), player.method_48923().method_48802(player), 1000f);
		assertTrue(cow.method_29504());
		game().tickN(25);
		cast(AncientSpell.REANIMATE);
		assertTrue(held().method_7960(), messages());
		// asSubclass types the cow class as a class_1308 for around; exactly one cow within 8
		// blocks is the raised servant.
		assertEquals(1, around(class_1299.field_6085.method_31794().asSubclass(class_1308.class), X, 0, 8).size());
	}

	@Test
	void anotherRoundFailsOutsideTrialChambers() {
		cast(AncientSpell.ANOTHER_ROUND);
		assertTrue(messages().contains("only answers inside a Trial Chamber"), messages());
	}

	@Test
	void anotherRoundGivesATrialSpawnerAFreshBlockEntity() {
		class_2338 pos = ground(X + 3, 3).method_10084();
		// Placing this block gives it a block entity; the spell must swap it for a new one, which
		// the != check compares by identity.
		world().method_8501(pos, class_2246.field_47336.method_9564());
		class_2586 before = world().method_8321(pos);
		cast(AncientSpell.ANOTHER_ROUND);
		class_2586 after = world().method_8321(pos);
		world().method_8501(pos, class_2246.field_10124.method_9564());
		assertTrue(messages().contains("Reset 1 trial spawner(s)."), messages());
		assertTrue(after != null && after != before, "the spawner has a new block entity");
	}

	@Test
	void splendidReclamationPlantsUpTo1024Saplings() {
		// The scan covers a 129 × 129 square at the caster's ground height; each sapling is
		// counted, then every scanned block is set to air.
		int y = ground(X, 0).method_10264();
		cast(AncientSpell.SPLENDID_RECLAMATION);
		int saplings = 0;
		for (int x = -64; x <= 64; x++) {
			for (int z = -64; z <= 64; z++) {
				class_2338 at = new class_2338(X + x, y, z);
				if (world().method_8320(at).method_27852(class_2246.field_10394)) {
					saplings++;
				}
				world().method_8501(at, class_2246.field_10124.method_9564());
			}
		}
		assertEquals(1024, saplings);
	}
}
