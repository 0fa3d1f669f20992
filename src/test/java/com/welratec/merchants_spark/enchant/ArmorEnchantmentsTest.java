/*
 * Tests armour enchantments in a running game, using helpers statically imported from GameBoot.
 * Each test resets around one column, puts an enchanted piece on the player with wear, and then
 * does one of two things: it ticks the game once so per-tick effects apply, or it damages the
 * player through hurt so damage-time effects run with no tick. The assertions compare attributes,
 * health, status effects, mob targets or blocks with the values read before the enchantment was
 * worn. tearDown repeats the reset and ticks once after every test.
 */
package com.welratec.merchants_spark.enchant;

import static com.welratec.merchants_spark.GameBoot.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2246;
import net.minecraft.class_3222;
import net.minecraft.class_5134;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Armour enchantments: the job runs each tick while worn, or when the wearer is hurt or moves. */
class ArmorEnchantmentsTest {
	/**
	 * All positions in these tests are offsets from this x: the player stands at X + 100, z 0, and
	 * mobs are spawned one to five blocks east of it.
	 */
	private static final int X = 7000;
	private class_3222 player;

	@BeforeEach
	void setUp() {
		player = reset(X + 100, 0);
	}

	@AfterEach
	void tearDown() {
		reset(X + 100, 0);
		game().tickN(1);
	}

	private void wear(class_1304 slot, String item, String enchantment, int level) {
		player.method_5673(slot, enchanted(item, enchantment, level));
	}

	private void hurt(float amount) {
		player.field_6008 = 0;
		// Damage is dealt directly through the world's damage sources with no tick, so the caller
		// can read health and equipment at once.
		player.method_64397(world(), world().method_48963().method_48830(), amount);
	}

	@Test
	void reachAddsOneBlockPerLevel() {
		// Using and breaking share the one attribute, so the break bonus does not come on top.
		double base = player.method_45325(class_5134.field_47758);
		wear(class_1304.field_6174, "diamond_chestplate", "reach", 2);
		game().tickN(1);
		// With reach at level 2, the expected value is base + 2.0, one block per level.
		assertEquals(base + 2.0, player.method_45325(class_5134.field_47758), 1.0E-6);
	}

	@Test
	void reachIsOffWhileHoldingAWeapon() {
		double base = player.method_45325(class_5134.field_47758);
		wear(class_1304.field_6174, "diamond_chestplate", "reach", 2);
		player.method_5673(class_1304.field_6173, new class_1799(item("diamond_sword")));
		game().tickN(1);
		// With a sword in the main hand, the value must stay at the base read before the
		// chestplate was worn.
		assertEquals(base, player.method_45325(class_5134.field_47758), 1.0E-6);
	}

	@Test
	void momentumSpeedsUpTenPercentPerLevel() {
		double base = player.method_45325(class_5134.field_23719);
		wear(class_1304.field_6166, "diamond_boots", "momentum", 2);
		game().tickN(1);
		// Level 2 at ten percent per level multiplies speed by 1.2; a base of 0.1, for example,
		// becomes 0.12.
		assertEquals(base * 1.2, player.method_45325(class_5134.field_23719), 1.0E-6);
	}

	@Test
	void trampleHurtsAMobTheWearerRunsInto() {
		wear(class_1304.field_6172, "diamond_leggings", "trample", 1);
		class_1308 zombie = spawn("zombie", X + 101, 0);
		float health = zombie.method_6032();
		// The zombie stands one block east, so the eastward push of 0.3 moves the wearer toward it
		// during the single tick.
		player.method_18800(0.3, 0.0, 0.0);
		game().tickN(1);
		// half a heart per level
		assertEquals(health - 1.0F, zombie.method_6032(), 0.001F);
	}

	@Test
	void totemArmorSavesFromALethalHitWithoutUsingTheTotem() {
		wear(class_1304.field_6174, "diamond_chestplate", "totem_armor", 1);
		// A totem sits in slot 9 so the test can show that the enchantment, not the totem,
		// prevents the death.
		player.method_31548().method_5447(9, new class_1799(item("totem_of_undying")));
		hurt(100.0F);
		assertFalse(player.method_29504());
		// After 100 damage, health must be exactly half of max (10 of 20, for example), the totem
		// stack must still count 1, and the enchantment must be gone from the chestplate.
		assertEquals(player.method_6063() * 0.5F, player.method_6032(), 0.001F);
		assertEquals(1, player.method_31548().method_5438(9).method_7947());
		assertEquals(0, enchantmentLevel(player.method_6118(class_1304.field_6174), "totem_armor"));
	}

	@Test
	void shieldCancelsDeathOncePerLevelUsingAShield() {
		wear(class_1304.field_6174, "diamond_chestplate", "shield", 2);
		player.method_31548().method_5447(9, new class_1799(item("shield")));
		hurt(100.0F);
		assertFalse(player.method_29504());
		// The save uses up the shield in slot 9 and lowers the enchantment from level 2 to 1, one
		// save per level.
		assertTrue(player.method_31548().method_5438(9).method_7960());
		assertEquals(1, enchantmentLevel(player.method_6118(class_1304.field_6174), "shield"));
	}

	@Test
	void lifePlusAddsAHeartPerLevel() {
		double base = player.method_6063();
		wear(class_1304.field_6169, "diamond_helmet", "life_plus", 2);
		wear(class_1304.field_6166, "diamond_boots", "life_plus", 1);
		game().tickN(1);
		// Levels 2 and 1 make 3, at one heart (two health points) each, so max health rises by
		// 6.0; health is also expected to match the new max after the tick.
		assertEquals(base + 6.0, player.method_6063(), 1.0E-6);
		assertEquals(player.method_6063(), player.method_6032(), 0.001F);
	}

	@Test
	void defenderDoublesToughnessAtLowHealth() {
		wear(class_1304.field_6174, "diamond_chestplate", "defender", 1);
		game().tickN(1);
		double toughness = player.method_45325(class_5134.field_23725);
		// Health is lowered to 5.0 between the two ticks, so the first reading is normal toughness
		// and the second should be double that.
		player.method_6033(5.0F);
		game().tickN(1);
		// This check comes first so that a doubling of zero cannot pass the next assertion.
		assertTrue(toughness > 0.0, "the chestplate gives no toughness");
		assertEquals(toughness * 2.0, player.method_45325(class_5134.field_23725), 1.0E-6);
	}

	@Test
	void vigilanceGivesFullKnockbackResistance() {
		wear(class_1304.field_6174, "diamond_chestplate", "vigilance", 1);
		game().tickN(1);
		// Level 1 alone must bring knockback resistance to the full 1.0.
		assertEquals(1.0, player.method_45325(class_5134.field_23718), 1.0E-6);
	}

	@Test
	void absorbTakesAFifthOffAndChargesTheArmour() {
		wear(class_1304.field_6174, "diamond_chestplate", "absorb", 1);
		hurt(10.0F);
		// Of the 10 damage, a fifth (2) is taken off, so health ends 8 below max and the
		// chestplate's damage value becomes those 2.
		assertEquals(player.method_6063() - 8.0F, player.method_6032(), 0.001F);
		assertEquals(2, player.method_6118(class_1304.field_6174).method_7919());
	}

	@Test
	void adaptRaisesStepHeightPerLevel() {
		double base = player.method_45325(class_5134.field_47761);
		wear(class_1304.field_6166, "diamond_boots", "adapt", 2);
		game().tickN(1);
		// Level 2 sets step height to 2.0 instead of adding to the base; the next line makes sure
		// the base differs, so this assertion can actually fail.
		assertEquals(2.0, player.method_45325(class_5134.field_47761), 1.0E-6);
		assertNotEquals(base, 2.0);
	}

	@Test
	void bloodthirstQuickensTheWearerWhenBloodIsSpilledNearby() {
		double speed = player.method_45325(class_5134.field_23719);
		wear(class_1304.field_6174, "diamond_chestplate", "bloodthirst", 2);
		class_1308 zombie = spawn("zombie", X + 103, 0);
		// Hurting the zombie three blocks away is the spilled blood; after one tick, level 2
		// should give 1.1 times the starting speed.
		zombie.method_64397(world(), world().method_48963().method_48830(), 1.0F);
		game().tickN(1);
		assertEquals(speed * 1.1, player.method_45325(class_5134.field_23719), 1.0E-6);
	}

	@Test
	void exploreWearsAPathIntoGrass() {
		wear(class_1304.field_6166, "diamond_boots", "explore", 1);
		int z = 0;
		int y = surface(X + 100, z);
		boolean path = false;
		// The player steps one block east per tick along z 0, up to 30 blocks, standing on the
		// ground each time, and the loop stops once the block underfoot has become a path.
		for (int dx = 0; dx < 30 && !path; dx++) {
			player.method_5808(X + 100 + dx + 0.5, y, z + 0.5, 0.0F, 0.0F);
			player.method_24830(true);
			game().tickN(1);
			path = world().method_8320(new class_2338(X + 100 + dx, y - 1, z)).method_27852(class_2246.field_10194);
		}
		assertTrue(path, "no grass turned into a path in 30 steps");
	}

	@Test
	void regenerateKeepsRegenerationOn() {
		wear(class_1304.field_6174, "diamond_chestplate", "regenerate", 1);
		game().tickN(1);
		assertTrue(player.method_6059(class_1294.field_5924));
	}

	@Test
	void heroicGivesHeroOfTheVillage() {
		wear(class_1304.field_6169, "diamond_helmet", "heroic", 1);
		game().tickN(1);
		assertTrue(player.method_6059(class_1294.field_18980));
	}

	@Test
	void hexproofShedsSomeHarmfulEffects() {
		wear(class_1304.field_6169, "diamond_helmet", "hexproof", 1);
		int shed = 0;
		// Each of the 20 rounds applies the effect, ticks, and counts whether it is gone; clearing
		// effects and ticking again resets the round.
		for (int i = 0; i < 20; i++) {
			player.method_6092(new class_1293(class_1294.field_5899, 200, 0));
			game().tickN(1);
			if (!player.method_6059(class_1294.field_5899)) {
				shed++;
			}
			player.method_6012();
			game().tickN(1);
		}
		// Shedding is chance-based, so the test only requires that some rounds shed the effect,
		// but not all 20.
		assertTrue(shed > 0 && shed < 20, "shed " + shed + " of 20");
	}

	@Test
	void featherGivesSlowFalling() {
		wear(class_1304.field_6166, "diamond_boots", "feather", 1);
		game().tickN(1);
		assertTrue(player.method_6059(class_1294.field_5906));
	}

	@Test
	void landfallRewardsANewChunk() {
		wear(class_1304.field_6172, "diamond_leggings", "landfall", 1);
		game().tickN(1);
		// Effects are cleared after the first tick, so both effects checked later must come from
		// the move 64 blocks east and 64 blocks south.
		player.method_6012();
		player.method_5808(X + 100 + 64.5, surface(X + 164, 64), 64.5, 0.0F, 0.0F);
		game().tickN(1);
		assertTrue(player.method_6059(class_1294.field_5904));
		assertTrue(player.method_6059(class_1294.field_5913));
	}

	@Test
	void transformRegeneratesByDay() {
		world().method_29199(1000L);
		wear(class_1304.field_6174, "diamond_chestplate", "transform", 1);
		game().tickN(1);
		assertTrue(player.method_6059(class_1294.field_5924));
	}

	@Test
	void fearMakesCreepersLetGo() {
		wear(class_1304.field_6174, "diamond_chestplate", "fear", 1);
		class_1308 creeper = spawn("creeper", X + 105, 0);
		// The creeper is made to target the player first, so a null target after one tick shows
		// that it let go.
		creeper.method_5980(player);
		game().tickN(1);
		assertNull(creeper.method_5968());
	}

	@Test
	void shadowHidesASneakingWearer() {
		wear(class_1304.field_6174, "diamond_chestplate", "shadow", 1);
		class_1308 zombie = spawn("zombie", X + 105, 0);
		zombie.method_5980(player);
		// The zombie already targets the wearer when sneaking starts; the target should be cleared
		// after the tick.
		player.method_5660(true);
		game().tickN(1);
		assertNull(zombie.method_5968());
	}

	@Test
	void recoverHealsASleeper() {
		wear(class_1304.field_6174, "diamond_chestplate", "recover", 1);
		player.method_6033(4.0F);
		player.method_6092(new class_1293(class_1294.field_5899, 200, 0));
		// The clock is set to 13000 for the sleep and back to 1000 after waking.
		world().method_29199(13000L);
		player.method_7269(new class_2338(X + 100, surface(X + 100, 0), 0));
		game().tickN(1);
		player.method_7358(false, false);
		world().method_29199(1000L);
		// The player went to bed at 4.0 health with the effect on, so full health and no effect
		// show what the one tick of sleep did.
		assertEquals(player.method_6063(), player.method_6032(), 0.001F);
		assertFalse(player.method_6059(class_1294.field_5899));
	}
}
