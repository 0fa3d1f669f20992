/*
 * Tests weapon and shield enchantments through real attacks: the player hits a zombie spawned
 * beside him, or a zombie holding the enchanted item hits the player. setUp and tearDown reset the
 * area at X, so each test starts from the same player. Most assertions compare exact health,
 * durability or attribute values, so their expected numbers are vanilla damage plus the
 * enchantment's effect. Chance-based effects loop with a limit and stop once the effect appears.
 * The last test buys a cure from a summoned cleric by sending the buy payload the client would
 * send.
 */
package com.welratec.merchants_spark.enchant;

import static com.welratec.merchants_spark.GameBoot.*;
import static com.welratec.merchants_spark.merchant.MerchantActions.open;
import static com.welratec.merchants_spark.merchant.MerchantActions.summon;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welratec.merchants_spark.net.payload.BuyMerchantTradePayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.minecraft.class_5134;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Weapon enchantments (main hand, shield): the job runs when the player hits a mob or is hit. */
class WeaponEnchantmentsTest {
	private static final int X = 7000;
	private class_3222 player;

	@BeforeEach
	void setUp() {
		player = reset(X, 0);
	}

	@AfterEach
	void tearDown() {
		reset(X, 0);
	}

	private class_1308 zombie(int dx) {
		// Spawns a zombie dx blocks along from X, at row 2.
		return spawn("zombie", X + dx, 2);
	}

	@Test
	void deathtouchKillsASurvivingTargetAndCostsDurability() {
		class_1799 sword = enchanted("diamond_sword", "deathtouch", 1);
		hold(sword);
		class_1308 zombie = zombie(1);
		hit(zombie);
		assertTrue(zombie.method_29504(), "zombie still has " + zombie.method_6032());
		// 50 for the kill, 1 for the hit
		assertEquals(51, sword.method_7919());
	}

	@Test
	void deathtouchSparesPlayers() {
		hold(enchanted("diamond_sword", "deathtouch", 1));
		class_1308 zombie = zombie(1);
		zombie.method_6122(class_1268.field_5808, enchanted("diamond_sword", "deathtouch", 1));
		// A zombie strikes the player with a Deathtouch sword; the player must survive it.
		zombie.method_6121(world(), player);
		assertFalse(player.method_29504());
	}

	@Test
	void lifelinkHealsThePlayerByAShareOfTheSwordsHit() {
		// Health at 10 leaves room for the heal to show.
		player.method_6033(10.0F);
		class_1799 sword = enchanted("diamond_sword", "lifelink", 1);
		hold(sword);
		game().tickN(1);
		class_1308 zombie = zombie(1);
		hit(zombie);
		// the diamond sword hits for 7 and wears by 1; Lifelink heals 20% of 7
		assertEquals(zombie.method_6063() - 7.0F, zombie.method_6032(), 0.001F);
		assertEquals(1, sword.method_7919());
		// 10 + 0.2 * 7 = 11.4.
		assertEquals(11.4F, player.method_6032(), 0.001F);
	}

	@Test
	void annihilatorStripsAQuarterOfAWornArmourPiece() {
		hold(enchanted("mace", "annihilator", 1));
		class_1308 zombie = zombie(1);
		class_1799 chest = new class_1799(item("iron_chestplate"));
		zombie.method_5673(class_1304.field_6174, chest);
		hit(zombie);
		// A quarter of the chestplate's maximum durability, rounded up: a maximum of 10 would give
		// ceil(2.5) = 3.
		assertEquals((int) Math.ceil(chest.method_7936() * 0.25), chest.method_7919());
	}

	@Test
	void annihilatorSparesNetherite() {
		hold(enchanted("mace", "annihilator", 1));
		class_1308 zombie = zombie(1);
		class_1799 chest = new class_1799(item("netherite_chestplate"));
		zombie.method_5673(class_1304.field_6174, chest);
		hit(zombie);
		// Netherite takes no wear from the hit.
		assertEquals(0, chest.method_7919());
	}

	@Test
	void stunFreezesTheTargetsHorizontalMovement() {
		hold(enchanted("diamond_sword", "stun", 1));
		class_1308 zombie = zombie(1);
		hit(zombie);
		// A sideways push after the stunning hit; one tick later both horizontal velocity parts
		// must be zero, while the vertical one is not checked.
		zombie.method_18800(0.4, 0.0, 0.4);
		game().tickN(1);
		assertEquals(0.0, zombie.method_18798().field_1352, 1.0E-9);
		assertEquals(0.0, zombie.method_18798().field_1350, 1.0E-9);
	}

	@Test
	void firstStrikeRaisesAttackSpeedWhileHeld() {
		// Attack speed before any sword is held.
		double before = player.method_45325(class_5134.field_23723);
		hold(enchanted("diamond_sword", "first_strike", 3));
		game().tickN(1);
		// the sword's -2.4 and First Strike's +0.6
		assertEquals(before - 2.4 + 0.6, player.method_45325(class_5134.field_23723), 1.0E-6);
		// Emptying the hand must drop both modifiers and bring back the exact base.
		hold(class_1799.field_8037);
		game().tickN(1);
		assertEquals(before, player.method_45325(class_5134.field_23723), 1.0E-6);
	}

	@Test
	void doubleStrikeRepeatsACriticalHit() {
		hold(enchanted("diamond_sword", "double_strike", 1));
		class_1308 zombie = zombie(1);
		float full = zombie.method_6032();
		// These two settings set up the critical hit that the expected damage counts on.
		player.field_6017 = 1.0;
		player.method_24830(false);
		hit(zombie);
		// a crit of 1 * 1.5, then the same again
		assertEquals(full - 3.0F, zombie.method_6032(), 0.001F);
	}

	@Test
	void spectacleSometimesLandsTheHitTwice() {
		class_1308 zombie = zombie(1);
		zombie.method_5977(true);
		float max = zombie.method_6063();
		hold(new class_1799(item("stone_sword")));
		hit(zombie);
		// Damage of one plain stone sword hit, the baseline for the loop.
		float single = max - zombie.method_6032();
		hold(enchanted("stone_sword", "spectacle", 1));
		float loss = 0.0F;
		// a 5% chance a hit lands twice
		for (int i = 0; i < 300 && loss < 1.5F * single; i++) {
			game().tickN(10);
			// Healing to full before each hit makes loss the damage of that hit alone, so only a
			// double landing passes 1.5 times single.
			zombie.method_6033(max);
			hit(zombie);
			loss = max - zombie.method_6032();
		}
		assertTrue(loss > 1.5F * single, "one hit takes " + single + ", never twice that");
	}

	@Test
	void radiationPoisonsAndSickensAtFullLevel() {
		hold(enchanted("diamond_sword", "radiation", 4));
		class_1308 zombie = zombie(1);
		hit(zombie);
		// At Radiation 4 the effect must be at amplifier 1, its second level.
		assertEquals(1, zombie.method_6112(class_1294.field_5899).method_5578());
		assertTrue(zombie.method_6059(class_1294.field_5916));
	}

	@Test
	void witherWithersAMobWithinAFewHits() {
		hold(enchanted("diamond_sword", "wither", 3));
		class_1308 zombie = zombie(1);
		// The zombie is healed before each hit so it survives up to 12 hits while the effect is
		// awaited.
		for (int i = 0; i < 12 && !zombie.method_6059(class_1294.field_5920); i++) {
			zombie.method_6033(zombie.method_6063());
			hit(zombie);
		}
		assertEquals(1, zombie.method_6112(class_1294.field_5920).method_5578());
	}

	@Test
	void backfireHurtsTheWielderSooner() {
		hold(enchanted("diamond_sword", "backfire", 3));
		class_1308 zombie = zombie(1);
		// Hits until the player first loses health, up to 100 times, healing the zombie each time
		// so it lives on.
		for (int i = 0; i < 100 && player.method_6032() == player.method_6063(); i++) {
			zombie.method_6033(zombie.method_6063());
			hit(zombie);
		}
		// The first backfire must cost the wielder exactly 2 health.
		assertEquals(player.method_6063() - 2.0F, player.method_6032(), 0.001F);
	}

	@Test
	void reflectSendsABlockedBlowBack() {
		player.method_6122(class_1268.field_5810, enchanted("shield", "reflect", 2));
		// The shield is put to use before the attack, as only a blocked blow is sent back.
		player.method_6019(class_1268.field_5810);
		class_1308 zombie = spawn("zombie", X, 2);
		// Sets the zombie's base value of this attribute to 4, the exact amount the zombie then
		// loses.
		zombie.method_5996(class_5134.field_23721).method_6192(4.0);
		float zombieHealth = zombie.method_6032();
		float health = player.method_6032();
		zombie.method_6121(world(), player);
		assertEquals(health, player.method_6032(), 0.001F);
		assertEquals(zombieHealth - 4.0F, zombie.method_6032(), 0.001F);
	}

	@Test
	void infectLowersTheTargetsMaxHealth() {
		class_1799 sword = enchanted("diamond_sword", "infect", 1);
		hold(sword);
		class_1309 zombie = zombie(1);
		double max = zombie.method_6063();
		hit(zombie);
		// Two points, one heart, off the maximum.
		assertEquals(max - 2.0, zombie.method_6063(), 1.0E-6);
		// 10 for the infection, 1 for the hit
		assertEquals(11, sword.method_7919());
	}

	@Test
	void infectCureBoughtFromTheClericGivesHeartsBack() {
		class_1308 zombie = zombie(1);
		zombie.method_5977(true);
		zombie.method_6122(class_1268.field_5808, enchanted("diamond_sword", "infect", 1));
		zombie.method_6121(world(), player);
		// Ten ticks apart so the second hit is not swallowed by the hurt cooldown; two hits of 2
		// take the maximum from 20 to 16.
		game().tickN(10);
		zombie.method_6121(world(), player);
		assertEquals(16.0F, player.method_6063(), 0.001F, "a heart per hit");
		// Four of this item are given to the player to pay for the trade.
		give(new class_1799(class_1802.field_8687, 4));
		open(summon("innistrad:cleric", ""));
		// Buys the infect_cure trade through the opened screen; the tick lets the server handle
		// the payload before the menu is closed.
		ClientPlayNetworking.send(new BuyMerchantTradePayload("infect_cure", false));
		game().tickN(1);
		player.method_7346();
		assertTrue(held().method_31574(item("merchants_spark:infect_cure")), "bought: " + held());
		use();
		// the configured 2 hearts back, the cure used up
		assertEquals(20.0F, player.method_6063(), 0.001F);
		assertTrue(held().method_7960());
	}
}
