package com.welratec.merchants_spark.world.entity;

import static com.welratec.merchants_spark.GameBoot.*;
import static com.welratec.merchants_spark.merchant.MerchantActions.*;
import static org.junit.jupiter.api.Assertions.*;

import com.welratec.merchants_spark.init.ModItems;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1299;
import net.minecraft.class_1642;
import net.minecraft.class_1665;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2315;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2601;
import net.minecraft.class_3730;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Daggers, thrown and in hand (area 6, x = 6000, z = 800). */
class ThrownDaggerTest {
	private static final int X = 6000;
	private static final int Z = 800;

	@BeforeEach
	void setUp() {
		reset(X, Z);
	}

	@AfterEach
	void tearDown() {
		reset(X, Z);
	}

	private static class_238 area() {
		// 64 blocks each way, half the boss tests' box; for 6000, 800: x 5936 to 6064, z 736 to
		// 864.
		return new class_238(X - 64, -64, Z - 64, X + 64, 320, Z + 64);
	}

	/** Holds right-click with the dagger for the given ticks, then lets go. */
	private static void chargeAndThrow(int ticks) {
		// A 12-tick hold throws and a 2-tick hold does not in the tests below, so the charge
		// threshold lies between.
		player().field_13974.useItem(class_1268.field_5808);
		game().tickN(ticks);
		player().releaseUsingItem();
	}

	// a charged throw flies, hurts the mob it meets and stays in the world
	@Test
	void chargedThrowHitsAMobAndStays() {
		int z = Z + 4;
		class_1642 zombie = class_1299.field_6051.method_47821(world(), new class_2338(X, surface(X, z), z), class_3730.field_16462);
		player().method_6122(class_1268.field_5808, new class_1799(ModItems.IRON_DAGGER));
		float before = zombie.method_6032();
		chargeAndThrow(12);
		// Checked right at release, before any tick, so the hand empties at the throw itself.
		assertTrue(player().method_6047().method_7960(), "dagger still in hand");
		game().tickN(40);
		assertTrue(zombie.method_6032() < before, "zombie not hurt");
		List<ThrownDaggerEntity> daggers = world().method_18467(ThrownDaggerEntity.class, area());
		// Exactly one means the dagger stayed as an entity after the hit.
		assertEquals(1, daggers.size());
	}

	// a powered dispenser fires the dagger out of its front, to be picked up again
	@Test
	void poweredDispenserFiresADagger() {
		class_2338 dispenser = ground(X + 3, Z + 8);
		world().method_8501(dispenser, block("dispenser").method_9564().method_11657(class_2315.field_10918, class_2350.field_11035));
		((class_2601) world().method_8321(dispenser)).method_5447(0, new class_1799(ModItems.IRON_DAGGER));
		pulse(dispenser.method_10093(class_2350.field_11043));
		// Nothing here ticks the game, so the dagger must already exist when pulse returns.
		world().method_8501(dispenser, class_2246.field_10124.method_9564());
		List<ThrownDaggerEntity> daggers = world().method_18467(ThrownDaggerEntity.class, area());
		assertEquals(1, daggers.size());
		// More than one block past the dispenser's z, so it left through the front and travelled.
		assertTrue(daggers.get(0).method_23321() > dispenser.method_10260() + 1.0, "the dagger did not fly south");
		assertEquals(class_1665.class_1666.field_7593, daggers.get(0).field_7572);
	}

	// A thrown dagger lying on the ground goes back into the inventory of the player who steps onto it
	@Test
	void aLandedDaggerIsPickedUpByWalkingOntoIt() {
		player().method_6122(class_1268.field_5808, new class_1799(ModItems.IRON_DAGGER));
		chargeAndThrow(12);
		game().tickN(60);
		// get(0) throws if no dagger is in the box after 60 ticks.
		ThrownDaggerEntity dagger = world().method_18467(ThrownDaggerEntity.class, area()).get(0);
		assertTrue(dagger.isDaggerEmbedded(), "the dagger has landed");
		// Height comes from surface(X, Z), so this assumes level ground where the dagger lies.
		player().method_5808(dagger.method_23317(), surface(X, Z), dagger.method_23321(), 0.0F, 0.0F);
		game().tickN(1);
		assertEquals(1, count(ModItems.IRON_DAGGER));
		assertTrue(world().method_18467(ThrownDaggerEntity.class, area()).isEmpty());
	}

	// a short tap throws nothing
	@Test
	void releaseBeforeChargeThrowsNothing() {
		player().method_6122(class_1268.field_5808, new class_1799(ModItems.IRON_DAGGER));
		chargeAndThrow(2);
		assertTrue(player().method_6047().method_31574(ModItems.IRON_DAGGER));
		assertTrue(world().method_18467(ThrownDaggerEntity.class, area()).isEmpty());
	}

	// A dagger in hand hits for its damage (1 + the iron's 2) and wears by 1
	@Test
	void daggerInHandHitsForItsDamage() {
		class_1799 dagger = new class_1799(ModItems.IRON_DAGGER);
		hold(dagger);
		game().tickN(1);
		class_1642 zombie = class_1299.field_6051.method_47821(world(), new class_2338(X, surface(X, Z + 2), Z + 2), class_3730.field_16462);
		hit(zombie);
		// E.g. a mob with 20 max health is left at 17; the 0.001 margin allows float rounding.
		assertEquals(zombie.method_6063() - 3.0F, zombie.method_6032(), 0.001F);
		assertEquals(1, dagger.method_7919());
	}
}
