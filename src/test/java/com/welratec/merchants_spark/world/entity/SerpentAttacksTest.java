package com.welratec.merchants_spark.world.entity;

import static com.welratec.merchants_spark.GameBoot.*;
import static org.junit.jupiter.api.Assertions.*;

import com.welratec.merchants_spark.quandrix.FractalShrapnelHandler;

import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.class_1294;
import net.minecraft.class_1295;
import net.minecraft.class_2338;
import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Serpent Fractal Guardian's attacks, one by one, and its Quandrix shrapnel (area 17, x = 17000, z = 400). */
class SerpentAttacksTest {
	/**
	 * Far from the other tests' 6000-block areas, so each test's 128-block sweeps and boxes stay
	 * apart.
	 */
	private static final int X = 17000;
	private static final int Z = 400;
	private SerpentFractalGuardianEntity boss;

	@BeforeEach
	void setUp() {
		reset(X, Z);
		// Clears leftovers first so spawnWithEgg finds exactly one boss in its 128-block box.
		removeEntitiesAround(X, Z, 128);
		boss = SerpentFractalGuardianTest.spawnWithEgg(X, Z);
		game().tickN(2);
	}

	@AfterEach
	void tearDown() {
		removeEntitiesAround(X, Z, 128);
		reset(X, Z);
	}

	/** The boss rolls this attack next (its roll is random, so the test picks it) against the player. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private void attack(String state) {
		try {
			Class<?> states = Class.forName(SerpentFractalGuardianEntity.class.getName() + "$AttackState");
			Method begin = SerpentFractalGuardianEntity.class.getDeclaredMethod("beginAttack", states, class_3222.class);
			begin.setAccessible(true);
			// An unknown name makes Enum.valueOf throw uncaught; failures inside beginAttack come
			// wrapped and become an AssertionError.
			begin.invoke(boss, Enum.valueOf((Class) states, state), player());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	// root snare roots the player (slowness V + a second effect) and hurts
	@Test
	void rootSnareRootsThePlayer() {
		attack("ROOT_SNARE");
		game().tickN(14);
		assertNotNull(player().method_6112(class_1294.field_5909));
		assertEquals(4, player().method_6112(class_1294.field_5909).method_5578());
		assertNotNull(player().method_6112(class_1294.field_50119));
		assertTrue(player().method_6032() < player().method_6063());
	}

	// spiral barrage fires Quandrix shots at the player
	@Test
	void spiralBarrageFiresQuandrixShots() {
		attack("SPIRAL_BARRAGE");
		game().tickN(16);
		List<MerchantProjectileEntity> shots = world().method_18467(MerchantProjectileEntity.class, SerpentFractalGuardianTest.area(X, Z));
		// Needed because allMatch below is true for an empty list.
		assertFalse(shots.isEmpty(), "no shots");
		assertTrue(shots.stream().allMatch(s -> s.getKind() == MerchantProjectileEntity.Kind.QUANDRIX && s.method_24921() == boss));
	}

	// the growth pulse ring from the ritual origin hurts, slows and pushes a player on its edge
	@Test
	void growthPulseRingHitsAPlayerOnItsEdge() {
		class_2338 origin = ground(X, Z + 12);
		boss.method_5980(player());
		boss.setRitualOrigin(origin);
		// on the pulse's 16th tick the ring is 2 + 16 * 0.36 = 7.76 blocks out
		player().method_5808(origin.method_10263() + 0.5 + 7.7, surface(origin.method_10263() + 7, origin.method_10260()), origin.method_10260() + 0.5, 0, 0);
		attack("GROWTH_PULSE");
		float before = player().method_6032();
		game().tickN(16);
		assertTrue(player().method_6032() <= before - 4.0F, "ring did not hurt: " + player().method_6032());
		assertEquals(1, player().method_6112(class_1294.field_5909).method_5578());
		// The player stands on the +x side of the origin, so outward shows as a positive value.
		assertTrue(player().method_18798().field_1352 > 0.0, "not pushed outward");
	}

	// telegraphed strike dives at the player and hits hard
	@Test
	void telegraphedStrikeDivesAtThePlayer() {
		attack("TELEGRAPH_STRIKE");
		float before = player().method_6032();
		// Stops at the first tick health drops, within 80, so the 6-point check is on that first
		// hit.
		for (int i = 0; i < 80 && player().method_6032() >= before; i++) {
			game().tickN(1);
		}
		assertTrue(player().method_6032() <= before - 6.0F, "strike did not land: " + player().method_6032());
	}

	// at half health the boss shifts phase once
	@Test
	void halfHealthTriggersThePhaseShift() {
		// 0.55 of max health leaves 45%, past half; e.g. 200 max takes 110, leaving 90.
		boss.method_64397(world(), world().method_48963().method_48802(player()), boss.method_6063() * 0.55F);
		game().tickN(2);
		assertEquals(5, boss.getAttackStateId());
		assertTrue(boss.isPhaseShiftVisualActive());
	}

	// the empowered boss's Quandrix shots leave fractal shrapnel clouds where they land
	@Test
	void empoweredQuandrixShotsLeaveShrapnel() {
		SerpentFractalGuardianConfig config = SerpentFractalGuardianConfig.get();
		double chance = config.fractalShrapnelChance;
		// Forced to 1.0 so no random roll decides; finally restores it even when an assertion
		// fails.
		config.fractalShrapnelChance = 1.0;
		try {
			boss.setEmpoweredCoreLevel(2);
			attack("SPIRAL_BARRAGE");
			List<class_1295> clouds = List.of();
			// Polls up to 120 ticks, stopping at the first tick a shrapnel cloud exists.
			for (int i = 0; i < 120 && clouds.isEmpty(); i++) {
				game().tickN(1);
				clouds = world().method_18467(class_1295.class, SerpentFractalGuardianTest.area(X, Z)).stream().filter(FractalShrapnelHandler::isFractalShrapnel).toList();
			}
			assertFalse(clouds.isEmpty(), "no shrapnel cloud");
			assertSame(boss, clouds.get(0).method_5601());
		} finally {
			config.fractalShrapnelChance = chance;
		}
	}
}
