/*
 * Spawns the Serpent Fractal Guardian as a player would, by using its spawn egg on the ground,
 * then checks its boss bar, segmented tail, its handling of spectators and its defeat rewards.
 * Setup removes entities within 128 blocks and empties the player's recorded sent packets, so only
 * this test's boss and packets are seen. spawnWithEgg and area are package-visible, and
 * SerpentAttacksTest reuses them for its own setup.
 */
package com.welratec.merchants_spark.world.entity;

import static com.welratec.merchants_spark.GameBoot.*;
import static com.welratec.merchants_spark.merchant.MerchantActions.*;
import static org.junit.jupiter.api.Assertions.*;

import com.welratec.merchants_spark.init.ModItems;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1934;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3213;
import net.minecraft.class_3965;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Serpent Fractal Guardian boss (area 6, x = 6000, z = 600). */
class SerpentFractalGuardianTest {
	private static final int X = 6000;
	private static final int Z = 600;

	@BeforeEach
	void setUp() {
		reset(X, Z);
		removeEntitiesAround(X, Z, 128);
		// Clears earlier packets so the boss bar check below sees only packets sent in this test.
		player().field_13987.sentPackets().clear();
	}

	@AfterEach
	void tearDown() {
		removeEntitiesAround(X, Z, 128);
		reset(X, Z);
	}

	static class_238 area(int x, int z) {
		// A box reaching 128 blocks each way from (x, z) horizontally, and from y -64 to 320.
		return new class_238(x - 128, -64, z - 128, x + 128, 320, z + 128);
	}

	/** The player uses the boss's spawn egg on the ground 4 blocks ahead of (x, z). */
	static SerpentFractalGuardianEntity spawnWithEgg(int x, int z) {
		player().method_6122(class_1268.field_5808, new class_1799(ModItems.SERPENT_FRACTAL_GUARDIAN_SPAWN_EGG));
		// The block clicked is one below surface height at z + 4, so the egg is used on the top of
		// solid ground.
		class_2338 ground = new class_2338(x, surface(x, z + 4) - 1, z + 4);
		class_243 hit = class_243.method_24953(ground).method_1031(0, 0.5, 0);
		player().field_13974.useItemOn(class_1268.field_5808, new class_3965(hit, class_2350.field_11036, ground, false));
		List<SerpentFractalGuardianEntity> bosses = world().method_18467(SerpentFractalGuardianEntity.class, area(x, z));
		// Exactly one boss must be in the area; setup removes entities first so an earlier boss is
		// not counted.
		assertEquals(1, bosses.size(), "spawn egg spawned no boss");
		return bosses.get(0);
	}

	// boss bar, tail hitboxes, damage forwarded from the tail
	@Test
	void bossShowsItsBarAndTakesDamageThroughItsTail() {
		SerpentFractalGuardianEntity boss = spawnWithEgg(X, Z);
		game().tickN(3);
		// A boss bar packet with add() set shows that the bar was shown to this player.
		assertTrue(player().field_13987.sentPackets().stream().anyMatch(p -> p instanceof class_3213.BossBarPacket bar && bar.add()),
				"no boss bar shown");
		List<SerpentFractalGuardianSegmentEntity> tail = world().method_18467(SerpentFractalGuardianSegmentEntity.class, area(X, Z));
		// One segment entity is expected for each body hitbox the boss declares.
		assertEquals(SerpentFractalGuardianEntity.BODY_HITBOX_SEGMENTS, tail.size());
		float before = boss.method_6032();
		// Hitting the sixth segment needs at least six segments, which the count check above
		// requires.
		tail.get(5).method_64397(world(), world().method_48963().method_48802(player()), 10F);
		assertTrue(boss.method_6032() < before, "tail hit not forwarded to the boss");
	}

	// the boss does not target a spectator, and targets him again once he is back in survival
	@Test
	void bossIgnoresASpectator() {
		SerpentFractalGuardianEntity boss = spawnWithEgg(X, Z);
		player().method_7336(class_1934.field_9219);
		game().tickN(2);
		assertNull(boss.method_5968(), "a spectator is targeted");
		player().method_7336(class_1934.field_9215);
		game().tickN(2);
		assertSame(player(), boss.method_5968());
	}

	// defeat drops scales and a core, and grants snarls_death to the fighter
	@Test
	void defeatedBossDropsItsLootAndGrantsTheAdvancement() {
		SerpentFractalGuardianEntity boss = spawnWithEgg(X, Z);
		game().tickN(2);
		// 100000 damage is meant to kill the boss outright; the 25 ticks that follow give it time
		// to die and drop its loot.
		boss.method_64397(world(), world().method_48963().method_48802(player()), 100000F);
		game().tickN(25);
		List<class_1542> drops = world().method_18467(class_1542.class, area(X, Z));
		// Adds up stack counts rather than item entities, so one stack of 4 scales counts as 4.
		int scales = drops.stream().filter(d -> d.method_6983().method_31574(ModItems.SERPENT_ROOT_SCALE)).mapToInt(d -> d.method_6983().method_7947()).sum();
		// The total must fall between 3 and 6 scales, both ends included.
		assertTrue(scales >= 3 && scales <= 6, "scales " + scales);
		assertTrue(drops.stream().anyMatch(d -> d.method_6983().method_31574(ModItems.QUANDRIX_CORE)));
		assertTrue(world().method_18467(SerpentFractalGuardianSegmentEntity.class, area(X, Z)).isEmpty(), "tail left behind");
		var advancement = game().method_3851().method_12896(class_2960.method_60655("merchants_spark", "snarls_death"));
		assertNotNull(advancement);
		// The player's progress on snarls_death must be complete.
		assertTrue(player().method_14236().method_12882(advancement).method_740());
	}
}
