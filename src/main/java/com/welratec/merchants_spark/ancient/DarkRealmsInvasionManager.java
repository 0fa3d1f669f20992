/*
 * Runs one wave-based invasion at a time around a single beacon position, advanced by a callback
 * at the end of each server tick. tryStart creates the shared InvasionState. Each tick then checks
 * that the level and the block at the beacon still exist, updates who sees the boss bar, and then
 * either counts down a break or runs an active wave whose mob UUIDs are tracked until they are
 * gone. The invasion ends if the level is missing, if the block is replaced, or if mobs stay at
 * the beacon for ten seconds, which also explodes it. Ending discards the tracked mobs, hides the
 * bar and rewards nearby players for the waves they completed.
 */
package com.welratec.merchants_spark.ancient;

import com.welratec.merchants_spark.init.ModItems;
import com.welratec.merchants_spark.scenario.MerchantScenarioManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_124;
import net.minecraft.class_1259;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1548;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1890;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3213;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_5134;
import net.minecraft.class_5321;
import net.minecraft.class_5819;
import net.minecraft.server.MinecraftServer;

public final class DarkRealmsInvasionManager {
	/**
	 * Pause between waves: 600 ticks, which is 30 seconds at 20 ticks per second. It is also the
	 * divisor for the countdown bar's progress.
	 */
	private static final int BREAK_TICKS = 20 * 30;
	/**
	 * Consecutive ticks (200) with any mob breaching before the invasion fails; a single tick with
	 * no breach resets the count.
	 */
	private static final int MOB_TOUCH_FAIL_TICKS = 20 * 10;
	/**
	 * Compared against squared distances, so 2.25 means a 1.5-block reach from the beacon centre
	 * without taking a square root.
	 */
	private static final double MOB_TOUCH_DISTANCE_SQ = 1.5 * 1.5;
	/**
	 * Ground spawns land 36 to 72 blocks out from the beacon, both ends inclusive; see
	 * findSpawnPos.
	 */
	private static final int SPAWN_RADIUS_MIN = 36;
	private static final int SPAWN_RADIUS_MAX = 72;
	/**
	 * Players within 192 blocks of the beacon centre see the bar, checked as a squared distance of
	 * 36864.
	 */
	private static final int TRACK_RADIUS = 192;
	private static final class_2390 DARK_RED_DUST = new class_2390(0x5c0000, 1.35f);
	/**
	 * Fixed modifier id, so applyHealthBoost can detect an existing boost and never stack a second
	 * one on the same mob.
	 */
	private static final class_2960 HEALTH_BOOST_ID = class_2960.method_60655("merchants_spark", "dark_realms_health_boost");

	/**
	 * Shared by every method here; null means no invasion is running, and tryStart refuses to
	 * start while it is set.
	 */
	private static InvasionState state;

	private DarkRealmsInvasionManager() {
	}

	/**
	 * Nothing in this class advances until this registration has been made.
	 */
	public static void init() {
		ServerTickEvents.END_SERVER_TICK.register(DarkRealmsInvasionManager::tickServer);
	}

	/**
	 * Returns false, and changes nothing, while an invasion already exists. Otherwise it builds
	 * the bar, records the dimension and position, calls desparkAllTimed, broadcasts the opening
	 * message and pushes a block update at the beacon.
	 */
	public static boolean tryStart(class_3218 level, class_2338 beaconPos) {
		if (state != null) {
			return false;
		}

		class_3213 bossEvent = new class_3213(class_2561.method_43470("Dark Realms Invasion"), class_1259.class_1260.field_5784, class_1259.class_1261.field_5795);
		state = new InvasionState(level.method_27983(), beaconPos.method_10062(), bossEvent);
		MerchantScenarioManager.desparkAllTimed(level.method_8503());
		level.method_8503().method_3760().method_43514(
			class_2561.method_43470("The Beacon tears open a path to the Dark Realms.").method_27692(class_124.field_1079),
			false
		);
		markBeaconUpdated(level, beaconPos);
		return true;
	}

	public static boolean isRunning() {
		return state != null;
	}

	/**
	 * True only for the exact position in the running invasion's dimension; a null level or
	 * position, or no invasion, gives false.
	 */
	public static boolean isRitualBeacon(class_1937 level, class_2338 pos) {
		return state != null
			&& level != null
			&& pos != null
			&& state.dimension.equals(level.method_27983())
			&& state.beaconPos.equals(pos);
	}

	/**
	 * The order matters: validity checks come first so that ticking never runs against a missing
	 * level or block, then the bar audience and particles are updated, then the break or the wave
	 * logic runs.
	 */
	private static void tickServer(MinecraftServer server) {
		if (state == null) {
			return;
		}

		class_3218 level = server.method_3847(state.dimension);
		// With no level, endInvasion skips the explosion, the rewards and the block update; it
		// only discards mobs, hides the bar and broadcasts.
		if (level == null) {
			endInvasion(server, null, false, false);
			return;
		}

		// If the block at the beacon has been replaced, the invasion collapses without an
		// explosion, but rewards are still paid because the level is known.
		if (!level.method_8320(state.beaconPos).method_27852(class_2246.field_10327)) {
			endInvasion(server, level, false, false);
			return;
		}

		updateBossBarPlayers(level);
		// Particles are drawn only on every tenth server tick.
		if (server.method_3780() % 10 == 0) {
			tickBeaconParticles(level);
		}

		if (!state.waveActive) {
			tickWaveBreak(level);
			return;
		}

		tickActiveWave(level);
	}

	/**
	 * The bar fills as the break runs out. For example, 450 ticks left gives 1 - 450/600 = 0.25.
	 * The label shows wave + 1 because the wave counter only rises in spawnWave. The first break
	 * starts at 1, so the first wave spawns on the first tick.
	 */
	private static void tickWaveBreak(class_3218 level) {
		state.breakTicks--;
		state.bossEvent.method_5413(class_2561.method_43470("Dark Realms Wave " + (state.wave + 1) + " begins soon"));
		state.bossEvent.method_5408(1.0f - Math.max(0, state.breakTicks) / (float) BREAK_TICKS);
		if (state.breakTicks <= 0) {
			spawnWave(level);
		}
	}

	/**
	 * Prunes the tracked mobs, steers the survivors, and tracks breaches. A wave ends once no
	 * tracked mob remains.
	 */
	private static void tickActiveWave(class_3218 level) {
		Iterator<UUID> iterator = state.mobIds.iterator();
		boolean beaconTouched = false;
		while (iterator.hasNext()) {
			UUID uuid = iterator.next();
			// findEntity searches every level, so a mob that has moved to another dimension still
			// counts.
			class_1297 entity = findEntity(level.method_8503(), uuid);
			// A mob that cannot be found, or that fails the method_5805 check, is dropped from the
			// set through the iterator, which allows removal during the loop.
			if (!(entity instanceof class_1308 mob) || !mob.method_5805()) {
				iterator.remove();
				continue;
			}

			tickInvasionMob(level, mob);
			if (isBreachingBeacon(mob)) {
				beaconTouched = true;
			}
		}

		// One breaching mob is enough for a tick to count. Ten seconds of breaching ends the run
		// with an explosion and the breach message.
		if (beaconTouched) {
			state.beaconTouchTicks++;
			if (state.beaconTouchTicks >= MOB_TOUCH_FAIL_TICKS) {
				endInvasion(level.method_8503(), level, true, true);
				return;
			}
		} else {
			state.beaconTouchTicks = 0;
		}

		int remaining = state.mobIds.size();
		state.bossEvent.method_5413(class_2561.method_43470("Dark Realms Wave " + state.wave + " - " + remaining + " remaining"));
		// The bar shows the fraction of mobs left, for example 9 of 12 gives 0.75. It is clamped
		// to 0–1, and spawnWave keeps the total at 1 or more.
		state.bossEvent.method_5408(state.currentWaveTotal <= 0 ? 0.0f : Math.max(0.0f, Math.min(1.0f, remaining / (float) state.currentWaveTotal)));

		// Once the set is empty, the wave counts as completed, the 600-tick break restarts, and
		// the players are told.
		if (remaining <= 0) {
			// Taking the maximum keeps completedWaves from ever going down.
			state.completedWaves = Math.max(state.completedWaves, state.wave);
			state.waveActive = false;
			state.breakTicks = BREAK_TICKS;
			level.method_8503().method_3760().method_43514(
				class_2561.method_43470("Dark Realms wave " + state.wave + " has been broken.").method_27692(class_124.field_1079),
				false
			);
		}
	}

	/**
	 * Does work only when the mob's field_6012 counter is a multiple of 20, about once a second
	 * per mob.
	 */
	private static void tickInvasionMob(class_3218 level, class_1308 mob) {
		if (mob.field_6012 % 20 != 0) {
			return;
		}

		// This is the type that spawnWave adds as wardens. It is aimed at the nearest eligible
		// player within 96 blocks, and it is left alone when no such player exists.
		if (mob.method_5864() == class_1299.field_38095) {
			class_3222 target = nearestPlayer(level, mob.method_73189(), 96.0);
			if (target != null) {
				mob.method_5980(target);
			}
		} else if (mob.method_5968() == null || !mob.method_5968().method_5805()) {
			// Other mobs with no live target are sent toward the top-centre of the beacon block at
			// speed 1.12.
			mob.method_5942().method_6337(
				state.beaconPos.method_10263() + 0.5,
				state.beaconPos.method_10264(),
				state.beaconPos.method_10260() + 0.5,
				1.12
			);
		}

		// A creeper whose path ended away from the beacon ignites where it stands
		if (mob instanceof class_1548 creeper && mob.method_5942().method_6357() && mob.method_5707(class_243.method_24953(state.beaconPos)) > 16.0) {
			creeper.method_7004();
		}
	}

	/**
	 * Counts a mob as breaching if its box overlaps a box grown around the beacon block and raised
	 * 1.25 upward, or if it is within 1.5 blocks of the block's centre.
	 */
	private static boolean isBreachingBeacon(class_1308 mob) {
		class_238 breachBox = new class_238(state.beaconPos).method_1009(0.75, 0.1, 0.75).method_1012(0.0, 1.25, 0.0);
		return mob.method_5829().method_994(breachBox) || mob.method_5707(class_243.method_24953(state.beaconPos)) <= MOB_TOUCH_DISTANCE_SQ;
	}

	/**
	 * Starts the next wave: the wave number rises, the mob set is emptied and the breach counter
	 * is reset before spawning.
	 */
	private static void spawnWave(class_3218 level) {
		state.wave++;
		state.waveActive = true;
		state.mobIds.clear();
		state.beaconTouchTicks = 0;

		// The base count grows by 4 per wave, plus 2 more per wave after 10. Examples: wave 1
		// gives 12, wave 12 gives 60, and wave 20 gives 108.
		int count = 8 + state.wave * 4 + Math.max(0, state.wave - 10) * 2;
		int spawned = 0;
		for (int i = 0; i < count; i++) {
			class_1299<? extends class_1308> type = pickWaveType(level.method_8409(), state.wave);
			if (spawnInvasionMob(level, type) != null) {
				spawned++;
			}
		}

		// Every tenth wave adds wave/10 extra mobs of the warden type, for example 2 at wave 20.
		if (state.wave % 10 == 0) {
			int wardens = state.wave / 10;
			for (int i = 0; i < wardens; i++) {
				if (spawnInvasionMob(level, class_1299.field_38095) != null) {
					spawned++;
				}
			}
		}

		// Only mobs that actually spawned are counted. The minimum of 1 keeps the progress
		// division defined even if every spawn attempt failed.
		state.currentWaveTotal = Math.max(1, spawned);
		state.bossEvent.method_5413(class_2561.method_43470("Dark Realms Wave " + state.wave));
		state.bossEvent.method_5408(1.0f);
		level.method_8503().method_3760().method_43514(
			class_2561.method_43470("Dark Realms wave " + state.wave + " approaches.").method_27692(class_124.field_1079),
			false
		);
	}

	/**
	 * Returns null, and tracks nothing, when no spot is found or creation fails. The two types
	 * checked here are placed in the air by findSpawnPos.
	 */
	private static class_1308 spawnInvasionMob(class_3218 level, class_1299<? extends class_1308> type) {
		class_2338 pos = findSpawnPos(level, type == class_1299.field_6107 || type == class_1299.field_6099);
		if (pos == null) {
			return null;
		}

		class_1308 mob = type.method_47821(level, pos, class_3730.field_16467);
		if (mob == null) {
			return null;
		}

		configureInvasionMob(level, mob);
		// For this type, the block below the spawn point (heart) is filled with field_54717's
		// default state, but only if it passes the method_26215 check.
		if (type == class_1299.field_54560) {
			class_2338 heart = pos.method_10074();
			if (level.method_8320(heart).method_26215()) {
				level.method_8501(heart, class_2246.field_54717.method_9564());
			}
		}
		state.mobIds.add(mob.method_5667());
		return mob;
	}

	/**
	 * Every mob gets the same baseline setup, and each equipment slot's method_5946 value is set
	 * to zero. From wave 10 on, mobs also get the health boost, possible gear, and an 18% chance
	 * of a 72000-tick effect. Waves 12 and 15 add further effects to specific types.
	 */
	private static void configureInvasionMob(class_3218 level, class_1308 mob) {
		mob.method_5971();
		mob.method_6092(new class_1293(class_1294.field_5918, -1, 0, true, false, false));
		for (class_1304 slot : class_1304.values()) {
			mob.method_5946(slot, 0.0f);
		}

		if (state.wave >= 10) {
			applyHealthBoost(mob, healthBoostForWave(state.wave));
			equipByWave(level, mob);
			if (level.method_8409().method_43057() < 0.18f) {
				mob.method_6092(new class_1293(class_1294.field_5904, 72000, 0, true, true, true));
			}
		}

		if (state.wave >= 12 && mob.method_5864() == class_1299.field_6084 && level.method_8409().method_43056()) {
			mob.method_6092(new class_1293(class_1294.field_5905, -1, 0, true, false, false));
		}
		if (state.wave >= 15 && mob.method_5864() == class_1299.field_6145) {
			mob.method_6092(new class_1293(class_1294.field_5924, -1, 0, true, true, true));
		}
	}

	/**
	 * Skips mobs that lack the attribute or already carry HEALTH_BOOST_ID. It then refills health
	 * to the new maximum so the boost takes effect at spawn.
	 */
	private static void applyHealthBoost(class_1308 mob, double amount) {
		class_1324 attribute = mob.method_5996(class_5134.field_23716);
		if (attribute == null
			|| attribute.method_6196(HEALTH_BOOST_ID)) {
			return;
		}

		attribute.method_55696(new class_1322(HEALTH_BOOST_ID, amount, class_1322.class_1323.field_6331));
		mob.method_6033(mob.method_6063());
	}

	/**
	 * The result is 0 below wave 20, 0.25 from 20, and 0.5 from 30. From wave 40 it is 0.75 plus
	 * 0.15 for each full ten waves past 40, using integer division. For example, wave 57 gives
	 * 0.9.
	 */
	private static double healthBoostForWave(int wave) {
		double boost = 0.0;
		if (wave >= 20) {
			boost += 0.25;
		}
		if (wave >= 30) {
			boost += 0.25;
		}
		if (wave >= 40) {
			boost += 0.25 + ((wave - 40) / 10) * 0.15;
		}
		return boost;
	}

	/**
	 * Gear chance is 0.2 + 0.015 per wave, capped at 0.85. For example, wave 10 gives 0.35. The
	 * tiers are applied in order, so the highest matching tier wins. A weapon is given only if the
	 * main hand is empty, and then only 55% of the time.
	 */
	private static void equipByWave(class_3218 level, class_1308 mob) {
		class_5819 random = level.method_8409();
		if (random.method_43057() >= Math.min(0.85f, 0.2f + state.wave * 0.015f)) {
			return;
		}

		class_1792 helmet = class_1802.field_8267;
		class_1792 chest = class_1802.field_8577;
		class_1792 legs = class_1802.field_8570;
		class_1792 feet = class_1802.field_8370;
		class_1792 weapon = random.method_43056() ? class_1802.field_8528 : class_1802.field_8091;

		if (state.wave >= 20) {
			helmet = class_1802.field_8743;
			chest = class_1802.field_8523;
			legs = class_1802.field_8396;
			feet = class_1802.field_8660;
			weapon = class_1802.field_8371;
		}
		if (state.wave >= 30) {
			helmet = class_1802.field_8805;
			chest = class_1802.field_8058;
			legs = class_1802.field_8348;
			feet = class_1802.field_8285;
			weapon = class_1802.field_8802;
		}
		if (state.wave >= 40) {
			helmet = class_1802.field_22027;
			chest = class_1802.field_22028;
			legs = class_1802.field_22029;
			feet = class_1802.field_22030;
			weapon = class_1802.field_22022;
		}

		mob.method_5673(class_1304.field_6169, maybeEnchant(level, new class_1799(helmet)));
		mob.method_5673(class_1304.field_6174, maybeEnchant(level, new class_1799(chest)));
		mob.method_5673(class_1304.field_6172, maybeEnchant(level, new class_1799(legs)));
		mob.method_5673(class_1304.field_6166, maybeEnchant(level, new class_1799(feet)));
		if (mob.method_6118(class_1304.field_6173).method_7960() && random.method_43057() < 0.55f) {
			mob.method_5673(class_1304.field_6173, maybeEnchant(level, new class_1799(weapon)));
		}
		// Repeated after equipping, so the newly set items also have a zero method_5946 value.
		for (class_1304 slot : class_1304.values()) {
			mob.method_5946(slot, 0.0f);
		}
	}

	/**
	 * From wave 20 on there is a 35% chance of enchanting, at a level of 8 plus a random number
	 * below the wave. For example, wave 25 gives 8 to 32. Math.max keeps the bound positive.
	 */
	private static class_1799 maybeEnchant(class_3218 level, class_1799 stack) {
		if (state.wave < 20 || level.method_8409().method_43057() >= 0.35f) {
			return stack;
		}
		return class_1890.method_60133(level.method_8409(), stack, 8 + level.method_8409().method_43048(Math.max(1, state.wave)), level.method_30349(), Optional.empty());
	}

	/**
	 * Builds a pool that grows with the wave and picks one entry uniformly. Repeated entries weigh
	 * more: field_6051 appears twice from wave 4, and field_6137 twice from wave 6. For example,
	 * wave 3 picks from 4 entries, each with a one-in-four chance.
	 */
	private static class_1299<? extends class_1308> pickWaveType(class_5819 random, int wave) {
		List<class_1299<? extends class_1308>> types = new ArrayList<>();
		types.add(class_1299.field_6051);
		if (wave >= 2) types.add(class_1299.field_6137);
		if (wave >= 3) {
			types.add(class_1299.field_6079);
			types.add(class_1299.field_6084);
		}
		if (wave >= 4) types.add(class_1299.field_6051);
		if (wave >= 5) types.add(class_1299.field_6046);
		if (wave >= 6) types.add(class_1299.field_6137);
		if (wave >= 7) {
			types.add(class_1299.field_6105);
			types.add(class_1299.field_6117);
		}
		if (wave >= 8) types.add(class_1299.field_6090);
		if (wave >= 9) types.add(class_1299.field_6134);
		if (wave >= 10) {
			types.add(class_1299.field_6076);
			types.add(class_1299.field_6145);
		}
		if (wave >= 14) {
			types.add(class_1299.field_6098);
			types.add(class_1299.field_49148);
		}
		if (wave >= 15) {
			types.add(class_1299.field_6071);
			types.add(class_1299.field_6123);
		}
		if (wave >= 16) types.add(class_1299.field_6099);
		if (wave >= 17) types.add(class_1299.field_6107);
		if (wave >= 18) types.add(class_1299.field_25751);
		if (wave >= 19) types.add(class_1299.field_47244);
		if (wave >= 20) types.add(class_1299.field_54560);
		return types.get(random.method_43048(types.size()));
	}

	/**
	 * Makes up to 64 random tries on a ring around the beacon, starting from the heightmap
	 * surface. Flying mobs are lifted 18 to 35 blocks above it. Ground spots must also pass the
	 * block-state check. After 64 failures it returns null, and that mob is skipped.
	 */
	private static class_2338 findSpawnPos(class_3218 level, boolean flying) {
		class_5819 random = level.method_8409();
		for (int i = 0; i < 64; i++) {
			double angle = random.method_43058() * Math.PI * 2.0;
			int distance = SPAWN_RADIUS_MIN + random.method_43048(SPAWN_RADIUS_MAX - SPAWN_RADIUS_MIN + 1);
			int x = state.beaconPos.method_10263() + (int) Math.round(Math.cos(angle) * distance);
			int z = state.beaconPos.method_10260() + (int) Math.round(Math.sin(angle) * distance);
			class_2338 surface = level.method_8598(class_2902.class_2903.field_13203, new class_2338(x, 0, z));
			class_2338 pos = flying ? surface.method_10086(18 + random.method_43048(18)) : surface;
			if (level.method_8477(pos) && level.method_8621().method_11952(pos) && (flying || level.method_8320(pos).method_26215())) {
				return pos;
			}
		}
		return null;
	}

	/**
	 * Adds players in range in the beacon's level. Then it removes every online player outside
	 * that set, which covers players in other dimensions too.
	 */
	private static void updateBossBarPlayers(class_3218 level) {
		Set<UUID> shouldSee = new HashSet<>();
		for (class_3222 player : level.method_18456()) {
			if (player.method_5707(class_243.method_24953(state.beaconPos)) <= TRACK_RADIUS * TRACK_RADIUS) {
				shouldSee.add(player.method_5667());
				state.bossEvent.method_14088(player);
			}
		}

		for (class_3222 player : level.method_8503().method_3760().method_14571()) {
			if (!shouldSee.contains(player.method_5667())) {
				state.bossEvent.method_14089(player);
			}
		}
	}

	private static void tickBeaconParticles(class_3218 level) {
		class_2338 pos = state.beaconPos;
		level.method_65096(DARK_RED_DUST, pos.method_10263() + 0.5, pos.method_10264() + 1.15, pos.method_10260() + 0.5, 12, 0.55, 0.4, 0.55, 0.02);
		level.method_65096(class_2398.field_23114, pos.method_10263() + 0.5, pos.method_10264() + 1.5, pos.method_10260() + 0.5, 5, 1.8, 0.8, 1.8, 0.0);
	}

	/**
	 * State is cleared before any side effect, so a repeated call, or a call with no invasion,
	 * returns early and the clean-up runs once. Rewards and the block update need a level; the
	 * explosion also needs explodeBeacon.
	 */
	private static void endInvasion(MinecraftServer server, class_3218 level, boolean explodeBeacon, boolean breached) {
		InvasionState previous = state;
		state = null;
		if (previous == null) {
			return;
		}

		for (UUID uuid : previous.mobIds) {
			class_1297 entity = findEntity(server, uuid);
			if (entity != null) {
				entity.method_31472();
			}
		}
		for (class_3222 player : server.method_3760().method_14571()) {
			previous.bossEvent.method_14089(player);
		}

		if (level != null) {
			if (explodeBeacon) {
				class_2338 pos = previous.beaconPos;
				// The block is removed before the power-6 explosion at its centre.
				level.method_8650(pos, false);
				level.method_8537(null, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, 6.0f, true, class_1937.class_7867.field_40889);
			}
			grantRewards(level, previous);
			markBeaconUpdated(level, previous.beaconPos);
		}

		class_2561 message = breached
			? class_2561.method_43470("The Dark Realms have breached the Beacon.").method_27692(class_124.field_1079)
			: class_2561.method_43470("The Dark Realms invasion collapses.").method_27692(class_124.field_1079);
		server.method_3760().method_43514(message, false);
	}

	/**
	 * Pays nothing if no wave was completed. Every player in the 64-block box who passes the
	 * method_7325 filter is paid. For example, 7 completed waves gives method_7316(7), 2
	 * field_8687 items and 1 ANCIENT_TEXT.
	 */
	private static void grantRewards(class_3218 level, InvasionState previous) {
		if (previous.completedWaves <= 0) {
			return;
		}

		for (class_3222 player : level.method_8390(
			class_3222.class,
			new class_238(previous.beaconPos).method_1014(64.0),
			candidate -> !candidate.method_7325()
		)) {
			player.method_7316(previous.completedWaves);
			int emeralds = Math.max(1, previous.completedWaves / 3);
			player.method_31548().method_7394(new class_1799(class_1802.field_8687, emeralds));
			if (previous.completedWaves >= 5) {
				player.method_31548().method_7394(new class_1799(ModItems.ANCIENT_TEXT, previous.completedWaves / 5));
			}
		}
	}

	/**
	 * Returns the first match across all levels, or null if the UUID is in none.
	 */
	private static class_1297 findEntity(MinecraftServer server, UUID uuid) {
		for (class_3218 level : server.method_3738()) {
			class_1297 entity = level.method_66347(uuid);
			if (entity != null) {
				return entity;
			}
		}
		return null;
	}

	/**
	 * Starts from the squared radius and uses a strict comparison, so a player exactly at the
	 * radius is excluded. Players who fail either check are skipped, and null is returned when no
	 * player qualifies.
	 */
	private static class_3222 nearestPlayer(class_3218 level, class_243 pos, double radius) {
		class_3222 nearest = null;
		double best = radius * radius;
		for (class_3222 player : level.method_18456()) {
			if (player.method_68878() || player.method_7325()) {
				continue;
			}
			double distance = player.method_5707(pos);
			if (distance < best) {
				best = distance;
				nearest = player;
			}
		}
		return nearest;
	}

	/**
	 * Reports an update whose old and new states are the same, with flag 2. This signals the
	 * position without changing the block.
	 */
	private static void markBeaconUpdated(class_3218 level, class_2338 pos) {
		class_2680 state = level.method_8320(pos);
		level.method_8413(pos, state, state, 2);
	}

	private static final class InvasionState {
		private final class_5321<class_1937> dimension;
		private final class_2338 beaconPos;
		private final class_3213 bossEvent;
		/**
		 * UUIDs of the current wave's mobs. spawnWave clears them, tickActiveWave prunes them, and
		 * endInvasion discards what is left.
		 */
		private final Set<UUID> mobIds = new HashSet<>();
		/**
		 * Number of the last wave spawned, 0 before the first; the break label shows the next one.
		 */
		private int wave;
		private int completedWaves;
		// The first wave spawns on the tick after the invasion starts
		private int breakTicks = 1;
		/**
		 * Count of mobs that actually spawned in the current wave, never below 1 once a wave has
		 * begun.
		 */
		private int currentWaveTotal;
		private int beaconTouchTicks;
		private boolean waveActive;

		private InvasionState(class_5321<class_1937> dimension, class_2338 beaconPos, class_3213 bossEvent) {
			this.dimension = dimension;
			this.beaconPos = beaconPos;
			this.bossEvent = bossEvent;
		}
	}
}
