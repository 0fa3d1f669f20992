package com.welratec.merchants_spark.world.entity;

import static com.welratec.merchants_spark.GameBoot.*;
import static com.welratec.merchants_spark.merchant.MerchantActions.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1642;
import net.minecraft.class_1667;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_3730;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Merchants fighting: ranged styles, projectiles, target rules (area 6, x = 6000, z = 400). */
class MerchantCombatTest {
	private static final int X = 6000;
	private static final int Z = 400;

	@BeforeEach
	void setUp() {
		reset(X, Z);
	}

	@AfterEach
	void tearDown() {
		reset(X, Z);
	}

	private static class_238 area() {
		// This is a 128 by 128 column around the area, from y = -64 up to 320.
		return new class_238(X - 64, -64, Z - 64, X + 64, 320, Z + 64);
	}

	private static class_1642 zombie(int dx, int dz) {
		int x = X + dx;
		int z = Z + dz;
		return class_1299.field_6051.method_47821(world(), new class_2338(x, surface(x, z), z), class_3730.field_16462);
	}

	/** Ticks up to max ticks; returns the ids of entities matching the filter seen meanwhile. */
	private static Set<Integer> tickWatching(int max, Predicate<class_1297> filter, java.util.function.BooleanSupplier done) {
		Set<Integer> seen = new HashSet<>();
		// The loop stops early once done holds. A set of ids counts each entity once, however many
		// ticks it is seen in.
		for (int i = 0; i < max && !done.getAsBoolean(); i++) {
			game().tickN(1);
			for (class_1297 e : world().method_8333(null, area(), filter::test)) {
				seen.add(e.method_5628());
			}
		}
		return seen;
	}

	/**
	 * A merchant with a zombie 18 blocks away that targets it, far enough that a merchant strolling before it notices
	 * the zombie does not come within melee reach. The player steps aside, out of the line of fire of a merchant that
	 * backs away from the zombie. Shots spread at random, so a few may miss.
	 */
	private static class_1642 attacker(MerchantEntity merchant) {
		resetPlayer(X + 8, Z);
		class_1642 z = zombie(0, 20);
		z.method_5980(merchant);
		return z;
	}

	// crossbow style (hunter) shoots arrows at range
	@Test
	void hunterShootsArrowsAtADistantAttacker() {
		MerchantEntity hunter = summon("innistrad:hunter", "");
		class_1642 z = attacker(hunter);
		float before = z.method_6032();
		// The cap is 400 ticks (20 s). Watching stops at the first damage, so a few missed shots
		// still pass.
		Set<Integer> arrows = tickWatching(400, e -> e instanceof class_1667, () -> z.method_6032() < before);
		assertFalse(arrows.isEmpty(), "no arrow fired");
		assertTrue(z.method_6032() < before, "zombie not hurt");
	}

	// Prismari fire projectile
	@Test
	void prismariFireProjectileHurtsItsTarget() {
		MerchantEntity prismari = summon("strixhaven:prismari", "");
		class_1642 z = attacker(prismari);
		float before = z.method_6032();
		Set<Integer> shots = tickWatching(400, e -> e instanceof MerchantProjectileEntity, () -> z.method_6032() < before);
		assertFalse(shots.isEmpty(), "no projectile fired");
		assertTrue(z.method_6032() < before, "zombie not hurt");
	}

	// merchants never fight players, even one who hits them
	@Test
	void merchantDoesNotRetaliateAgainstAPlayer() {
		MerchantEntity merchant = summon("strixhaven:quandrix", "");
		// Two points of damage from the player is enough for the merchant to count as hit.
		merchant.method_64397(world(), world().method_48963().method_48802(player()), 2F);
		game().tickN(20);
		assertNull(merchant.method_5968());
		// The player still being at full health shows no blow came back.
		assertEquals(player().method_6063(), player().method_6032());
	}

	// the vampire draws only illagers, not zombies
	@Test
	void vampireDoesNotDrawZombies() {
		summon("innistrad:vampire", "");
		class_1642 z = zombie(6, 2);
		// The same 45 ticks draw an idle zombie to the hunter in MerchantEntityTest, so a null
		// target here means the vampire did not draw it.
		game().tickN(45);
		assertNull(z.method_5968());
	}
}
