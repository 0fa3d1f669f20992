/*
 * Runs a timed merchant-visit scenario from the server tick and player-join events. All state
 * lives in one persistent MerchantScenarioData: timers, unlocked groups, pool locks, active timed
 * merchants and recent spawn history. Each tick reconciles loaded merchant entities once a second,
 * scans player progress every five seconds to unlock merchant groups, and counts down and removes
 * expired visitors. It then either spawns the scripted first Hunter or, once that visit has ended,
 * runs the normal spawn timer. A spawn picks a merchant by weight, favouring ones seen less
 * recently, and a player who has not had a recent visit, trying nearby chalk markers before a
 * random surface spot; the public command methods read and change the same data.
 */
package com.welratec.merchants_spark.scenario;

import com.welratec.merchants_spark.ancient.DarkRealmsInvasionManager;
import com.welratec.merchants_spark.block.entity.ChalkMarkerBlockEntity;
import com.welratec.merchants_spark.blood.BloodMoonManager;
import com.welratec.merchants_spark.config.MerchantConfigManager;
import com.welratec.merchants_spark.config.MerchantDefinition;
import com.welratec.merchants_spark.init.ModBlocks;
import com.welratec.merchants_spark.init.ModEntities;
import com.welratec.merchants_spark.init.ModSounds;
import com.welratec.merchants_spark.merchant.service.MerchantServices;
import com.welratec.merchants_spark.reputation.MerchantReputationManager;
import com.welratec.merchants_spark.world.entity.MerchantEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_3489;
import net.minecraft.class_3612;
import net.minecraft.class_3730;
import net.minecraft.class_4076;
import net.minecraft.class_5321;
import net.minecraft.class_5819;
import net.minecraft.class_7924;
import net.minecraft.class_8779;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

public final class MerchantScenarioManager {
	/**
	 * Merchant used for the scripted first visit; it is also a member of the Innistrad group,
	 * which that visit unlocks when it ends.
	 */
	private static final String HUNTER = "innistrad:hunter";

	private static final String GROUP_INNISTRAD = "innistrad";
	private static final String GROUP_ZENDIKAR = "zendikar";
	private static final String GROUP_KALADESH = "kaladesh";
	private static final String GROUP_LOREHOLD = "lorehold";
	private static final String GROUP_QUANDRIX = "quandrix";
	private static final String GROUP_WITHERBLOOM = "witherbloom";
	private static final String GROUP_PRISMARI = "prismari";
	private static final String GROUP_SILVERQUILL = "silverquill";

	/**
	 * Durations are in ticks at 20 per second, so MINUTE is 1200 and the base interval runs from
	 * 24,000 to 36,000 ticks.
	 */
	private static final int MINUTE = 20 * 60;
	private static final int BASE_INTERVAL_MIN = 20 * MINUTE;
	private static final int BASE_INTERVAL_MAX = 30 * MINUTE;
	/**
	 * One radius serves two purposes: it skips players who already have a timed merchant this
	 * close, and it bounds the chalk marker search around a player.
	 */
	private static final int NEAR_MERCHANT_RADIUS = 128;
	/**
	 * Random spawns land on a ring 32 to 128 blocks from the player, distance measured in x and z
	 * only.
	 */
	private static final int MIN_PLAYER_SPAWN_RADIUS = 32;
	private static final int MAX_PLAYER_SPAWN_RADIUS = 128;
	private static final int PLAYER_SCAN_INTERVAL_TICKS = 100;
	private static final int RECONCILE_INTERVAL_TICKS = 20;
	private static final int RECENT_NATURAL_HISTORY_SIZE = 5;
	/**
	 * Weight given to a merchant that is absent from the recent natural history;
	 * recentSelectionWeight gives smaller weights to ids found in it.
	 */
	private static final int SELECTION_WEIGHT_BASE = 100;

	/**
	 * Group id to member merchant ids. Insertion order is kept, so groupIds, the merchant pool and
	 * allMerchantIds list merchants in the order the static block adds them.
	 */
	private static final Map<String, List<String>> GROUP_MERCHANTS = new LinkedHashMap<>();

	/**
	 * Holding any one of these items in any inventory slot unlocks the Kaladesh group during the
	 * progress scan.
	 */
	private static final Set<class_1792> KALADESH_TRIGGER_ITEMS = Set.of(
			class_1802.field_8619,
			class_1802.field_8857,
			class_1802.field_8537,
			class_1802.field_8249,
			class_1802.field_8105,
			class_1802.field_8357,
			class_1802.field_8878,
			class_1802.field_8239,
			class_1802.field_22420,
			class_1802.field_8566
	);

	static {
		// Unlocking a group through unlockGroup also adds these ids to the data's unlocked
		// merchant list.
		GROUP_MERCHANTS.put(GROUP_INNISTRAD, List.of(
				"innistrad:cleric",
				"innistrad:hunter",
				"innistrad:vampire",
				"innistrad:werewolf"
		));
		GROUP_MERCHANTS.put(GROUP_ZENDIKAR, List.of(
				"zendikar:delver",
				"zendikar:explorer",
				"zendikar:shaper"
		));
		GROUP_MERCHANTS.put(GROUP_KALADESH, List.of(
				"kaladesh:aether_engineer",
				"kaladesh:artificer",
				"kaladesh:inventor"
		));
		// Each Strixhaven group holds a single merchant and has its own unlock trigger in the
		// progress scans.
		GROUP_MERCHANTS.put(GROUP_LOREHOLD, List.of("strixhaven:lorehold"));
		GROUP_MERCHANTS.put(GROUP_QUANDRIX, List.of("strixhaven:quandrix"));
		GROUP_MERCHANTS.put(GROUP_WITHERBLOOM, List.of("strixhaven:witherbloom"));
		GROUP_MERCHANTS.put(GROUP_PRISMARI, List.of("strixhaven:prismari"));
		GROUP_MERCHANTS.put(GROUP_SILVERQUILL, List.of("strixhaven:silverquill"));
	}

	private MerchantScenarioManager() {
	}

	/**
	 * Registers the tick and join handlers; it must run once, because every extra registration
	 * would make every timer count down one more time per tick.
	 */
	public static void init() {
		ServerTickEvents.END_SERVER_TICK.register(MerchantScenarioManager::tickServer);
		ServerPlayerEvents.JOIN.register(MerchantScenarioManager::onPlayerJoin);
	}

	/**
	 * Returns a copy so callers cannot change the group table.
	 */
	public static List<String> groupIds() {
		return List.copyOf(GROUP_MERCHANTS.keySet());
	}

	public static List<String> merchantIds() {
		return allMerchantIds();
	}

	/**
	 * Fetches the saved data from the same level's storage on every call, so all dimensions and
	 * commands work on one shared instance.
	 */
	private static MerchantScenarioData data(MinecraftServer server) {
		return server.method_30002().method_17983().method_17924(MerchantScenarioData.TYPE);
	}

	/**
	 * Order matters here. Reconciliation runs even with nobody online, while active timers tick
	 * only when at least one non-spectator is online. Spawning also needs someone in the
	 * Overworld, and normal spawns wait until the first Hunter visit has both started and
	 * finished.
	 */
	private static void tickServer(MinecraftServer server) {
		MerchantScenarioData data = data(server);
		List<class_3222> players = activePlayers(server);
		List<class_3222> overworldPlayers = overworldPlayers(players);
		// The server tick counter modulo 20 makes this run once per second; the progress scan
		// below uses 100, once every five seconds.
		if (server.method_3780() % RECONCILE_INTERVAL_TICKS == 0) {
			reconcileLoadedMerchants(server, data);
		}
		if (players.isEmpty()) {
			return;
		}
		if (server.method_3780() % PLAYER_SCAN_INTERVAL_TICKS == 0) {
			scanPlayerProgress(server, data, players);
		}
		tickActiveTimedMerchants(server, data);
		if (overworldPlayers.isEmpty()) {
			return;
		}
		if (!data.firstHunterSpawned) {
			tickInitialHunter(server, data, overworldPlayers);
			return;
		}
		if (!data.firstHunterCompleted) {
			return;
		}
		tickNormalSpawns(server, data, overworldPlayers);
	}

	/**
	 * Keeps online players that are not spectators; the commands describe the same filter as
	 * "non-spectator players".
	 */
	private static List<class_3222> activePlayers(MinecraftServer server) {
		return server.method_3760().method_14571().stream()
				.filter(player -> !player.method_7325())
				.toList();
	}

	/**
	 * Keeps only players whose level key equals the Overworld key, the only place scenario spawns
	 * happen.
	 */
	private static List<class_3222> overworldPlayers(List<class_3222> players) {
		return players.stream()
				.filter(player -> player.method_51469().method_27983() == class_1937.field_25179)
				.toList();
	}

	/**
	 * Once any scenario merchant has spawned, each player who joins later is granted the
	 * first-merchant advancement too.
	 */
	private static void onPlayerJoin(class_3222 player) {
		MinecraftServer server = player.method_51469().method_8503();
		MerchantScenarioData data = data(server);
		if (data.firstMerchantAdvancementGranted) {
			grantFirstMerchantAdvancement(server, player);
		}
	}

	/**
	 * Counts the Hunter delay down one tick per call, clamped at zero. Failures to find a target
	 * or to spawn retry after 400 ticks (20 seconds). Only a successful spawn sets
	 * firstHunterSpawned, and that flag stops this method being called again.
	 */
	private static void tickInitialHunter(MinecraftServer server, MerchantScenarioData data, List<class_3222> players) {
		data.initialHunterRemainingTicks = Math.max(0, data.initialHunterRemainingTicks - 1);
		data.method_80();
		if (data.initialHunterRemainingTicks > 0) {
			return;
		}

		SpawnTarget target = chooseSpawnTarget(players, data, HUNTER);
		if (target == null) {
			data.initialHunterRemainingTicks = 20 * 20;
			data.method_80();
			return;
		}

		// The Hunter stays 18,000 ticks (15 minutes) with the forced tier "STRANGER". The
		// initialHunter flag marks its active entry, so completing that entry sets
		// firstHunterCompleted and unlocks Innistrad.
		SpawnResult spawn = spawnTimedMerchantWithFallback(server, data, target.player(), HUNTER, target, 18_000, true, "STRANGER");
		if (spawn.merchant() == null) {
			data.initialHunterRemainingTicks = 20 * 20;
			data.method_80();
			return;
		}

		data.firstHunterSpawned = true;
		data.method_80();
		MerchantReputationManager.applyPendingPromotion(target.player(), HUNTER);
		recordNaturalSpawnTarget(data, target);
		// A merchant homed at a chalk marker stays there. It neither starts the approach toward
		// the player nor enters the natural-spawn history used for weighting.
		if (!spawn.chalkHome()) {
			spawn.merchant().beginInitialPlayerApproach(target.player());
			data.recordNaturalMerchantSpawn(HUNTER, RECENT_NATURAL_HISTORY_SIZE);
		}
		data.firstMerchantAdvancementGranted = true;
		grantFirstMerchantAdvancement(server, target.player());
		broadcastSpawnNotice(server, "Hunter has spawned near " + playerName(target.player()));
	}

	/**
	 * While an invasion runs, the method returns before the countdown, so the timer freezes rather
	 * than expiring.
	 */
	private static void tickNormalSpawns(MinecraftServer server, MerchantScenarioData data, List<class_3222> players) {
		if (DarkRealmsInvasionManager.isRunning()) {
			return;
		}

		// A negative timer means none is scheduled yet. This call only schedules one, so the
		// countdown begins on the next tick.
		if (data.normalSpawnRemainingTicks < 0) {
			data.normalSpawnRemainingTicks = nextIntervalTicks(players.size(), server.method_30002().method_8409());
			data.method_80();
			return;
		}

		data.normalSpawnRemainingTicks = Math.max(0, data.normalSpawnRemainingTicks - 1);
		data.method_80();
		if (data.normalSpawnRemainingTicks > 0) {
			return;
		}

		attemptNormalSpawn(server, data, players);
		// A fresh interval is drawn after every attempt, successful or not. A blocked or failed
		// spawn therefore waits a full interval instead of retrying on the next tick.
		data.normalSpawnRemainingTicks = nextIntervalTicks(players.size(), server.method_30002().method_8409());
		data.method_80();
	}

	/**
	 * Returns with no spawn when the cap is reached, no merchant can be picked, or no player has a
	 * usable spot. For example, with 4 players the cap is 2, so two unexpired timed merchants
	 * block a third.
	 */
	private static void attemptNormalSpawn(MinecraftServer server, MerchantScenarioData data, List<class_3222> players) {
		if (countActiveTimed(data) >= maxActiveTimed(players.size())) {
			return;
		}

		String merchantId = pickNextMerchant(server, data);
		if (merchantId.isBlank()) {
			return;
		}

		SpawnTarget target = chooseSpawnTarget(players, data, merchantId);
		if (target == null) {
			return;
		}

		// Normal visitors stay 24,000 ticks (20 minutes) and get no forced tier.
		SpawnResult spawn = spawnTimedMerchantWithFallback(server, data, target.player(), merchantId, target, 24_000, false, "");
		if (spawn.merchant() != null) {
			MerchantReputationManager.applyPendingPromotion(target.player(), merchantId);
			recordNaturalSpawnTarget(data, target);
			if (!spawn.chalkHome()) {
				spawn.merchant().beginInitialPlayerApproach(target.player());
				data.recordNaturalMerchantSpawn(merchantId, RECENT_NATURAL_HISTORY_SIZE);
			}
			data.firstMerchantAdvancementGranted = true;
			grantFirstMerchantAdvancement(server, target.player());
			broadcastSpawnNotice(server, MerchantEntity.getMerchantDisplayName(merchantId) + " has spawned near " + playerName(target.player()));
		}
	}

	/**
	 * Tries up to three positions. First the chosen target is tried. If that was a chalk marker
	 * and failed, a fresh chalk search runs around the focus player, and then a random safe
	 * surface spot. If the first target was not a chalk marker, a failure returns at once with no
	 * retry. The result's chalkHome flag reports the position actually used.
	 */
	private static SpawnResult spawnTimedMerchantWithFallback(
			MinecraftServer server,
			MerchantScenarioData data,
			class_3222 focusPlayer,
			String merchantId,
			SpawnTarget target,
			int stayTicks,
			boolean initialHunter,
			String forcedTier) {
		MerchantEntity merchant = spawnTimedMerchant(server, data, focusPlayer, merchantId, target.position(), target.chalkHome(), stayTicks, initialHunter, forcedTier);
		if (merchant != null) {
			return new SpawnResult(merchant, target.chalkHome());
		}

		if (!target.chalkHome()) {
			return new SpawnResult(null, false);
		}

		Optional<class_2338> retryChalk = findChalkMarkerSpawn(focusPlayer.method_51469(), focusPlayer.method_24515(), merchantId);
		if (retryChalk.isPresent()) {
			merchant = spawnTimedMerchant(server, data, focusPlayer, merchantId, retryChalk.get(), true, stayTicks, initialHunter, forcedTier);
			if (merchant != null) {
				return new SpawnResult(merchant, true);
			}
		}

		Optional<class_2338> fallback = findRandomSafeSpawn(focusPlayer, merchantId);
		if (fallback.isEmpty()) {
			return new SpawnResult(null, false);
		}
		merchant = spawnTimedMerchant(server, data, focusPlayer, merchantId, fallback.get(), false, stayTicks, initialHunter, forcedTier);
		return new SpawnResult(merchant, false);
	}

	/**
	 * Returns null without side effects when the merchant has no definition, the spot fails
	 * isSafeSpawn, the entity cannot be created, or the level refuses to add it. The sound and the
	 * active entry happen only after the entity is in the world.
	 */
	private static MerchantEntity spawnTimedMerchant(
			MinecraftServer server,
			MerchantScenarioData data,
			class_3222 focusPlayer,
			String merchantId,
			class_2338 spawnPos,
			boolean chalkHome,
			int stayTicks,
			boolean initialHunter,
			String forcedTier) {
		class_3218 level = focusPlayer.method_51469();
		MerchantDefinition def = MerchantConfigManager.get(merchantId);
		if (def == null || !isSafeSpawn(level, spawnPos, merchantId)) {
			return null;
		}

		MerchantEntity merchant = ModEntities.createMerchantEntity(level, merchantId, class_3730.field_16467);
		if (merchant == null) {
			return null;
		}
		// Without a configured plane, the namespace of the id is used; for example
		// "kaladesh:inventor" gives "kaladesh".
		String planeId = def.plane == null || def.plane.isBlank()
				? class_2960.method_60654(merchantId).method_12836()
				: def.plane;
		// The Blood Moon adjustment is applied once here. Both the entity and the saved entry
		// start from the adjusted value, with remaining and total equal.
		int effectiveStayTicks = BloodMoonManager.adjustMerchantStayTicks(merchantId, stayTicks);
		merchant.setIdentity(planeId, merchantId);
		merchant.markTimedScenarioMerchant(effectiveStayTicks);
		if (chalkHome) {
			merchant.setChalkHome(spawnPos);
		}
		if (forcedTier != null && !forcedTier.isBlank()) {
			merchant.setForcedTier(forcedTier);
		}
		// Places the merchant at the centre of the block, facing the same yaw as the focus player,
		// with zero pitch.
		merchant.method_5808(spawnPos.method_10263() + 0.5D, spawnPos.method_10264(), spawnPos.method_10260() + 0.5D, focusPlayer.method_36454(), 0.0F);
		if (!level.method_8649(merchant)) {
			return null;
		}

		level.method_43128(null, merchant.method_23317(), merchant.method_23318(), merchant.method_23321(),
				ModSounds.MERCHANT_DARK_MAGIC, class_3419.field_15254, 0.75F, 1.0F);
		// The entry records the spawn coordinates, not later movement; timedMerchantNearPlayer and
		// chunkLoaded measure from these stored values.
		data.activeTimedMerchants.add(new MerchantScenarioData.ActiveTimedMerchant(
				merchant.method_5845(),
				level.method_27983().method_29177().toString(),
				merchantId,
				focusPlayer.method_5845(),
				playerName(focusPlayer),
				merchant.method_23317(),
				merchant.method_23318(),
				merchant.method_23321(),
				effectiveStayTicks,
				effectiveStayTicks,
				initialHunter
		));
		data.method_80();
		return merchant;
	}

	/**
	 * Builds candidates from the unlocked pool after normalizing each id. It drops blanks, types
	 * already present (tracked or loaded), ids without config and duplicates. It then excludes the
	 * immediately previous merchant, lets the Blood Moon adjust the list, and makes a weighted
	 * pick. A blank result means nothing can spawn.
	 */
	private static String pickNextMerchant(MinecraftServer server, MerchantScenarioData data) {
		List<String> pool = unlockedMerchantPool(data);
		if (pool.isEmpty()) {
			return "";
		}
		Set<String> activeTypes = activeMerchantTypes(server, data);
		List<String> candidates = new ArrayList<>();
		for (String merchantId : pool) {
			String normalized = MerchantServices.normalizeMerchantId(merchantId);
			if (normalized.isBlank()
					|| activeTypes.contains(normalized)
					|| MerchantConfigManager.get(normalized) == null
					|| candidates.contains(normalized)) {
				continue;
			}
			candidates.add(normalized);
		}
		if (candidates.isEmpty()) {
			return "";
		}
		// The first history entry is the most recent natural spawn. previousTimedMerchantId is
		// used only when the history is empty.
		String immediatelyPrevious = data.recentNaturalMerchantIds.isEmpty()
				? MerchantServices.normalizeMerchantId(data.previousTimedMerchantId)
				: data.recentNaturalMerchantIds.getFirst();
		// The previous merchant is removed only when another choice remains, so a pool of one can
		// still repeat.
		if (!immediatelyPrevious.isBlank() && candidates.size() > 1) {
			candidates.removeIf(candidate -> candidate.equals(immediatelyPrevious));
		}
		if (candidates.isEmpty()) {
			return "";
		}
		BloodMoonManager.weightMerchantCandidates(candidates);
		return pickWeightedCandidate(candidates, data.recentNaturalMerchantIds, server.method_30002().method_8409());
	}

	/**
	 * Rolls within the summed weights and walks the list subtracting each weight until the roll
	 * goes negative. For example, A unseen (100) and B most recent (20) total 120: rolls 0 to 99
	 * pick A and 100 to 119 pick B.
	 */
	private static String pickWeightedCandidate(List<String> candidates, List<String> recentHistory, class_5819 random) {
		int totalWeight = 0;
		for (String candidate : candidates) {
			totalWeight += recentSelectionWeight(candidate, recentHistory);
		}
		// A non-positive total falls back to a uniform pick over the candidates.
		if (totalWeight <= 0) {
			return candidates.get(random.method_43048(candidates.size()));
		}
		int roll = random.method_43048(totalWeight);
		for (String candidate : candidates) {
			roll -= recentSelectionWeight(candidate, recentHistory);
			if (roll < 0) {
				return candidate;
			}
		}
		return candidates.getLast();
	}

	// The more recently a merchant appeared, the lower its chance to be picked again.
	private static int recentSelectionWeight(String merchantId, List<String> recentHistory) {
		// History holds normalized ids, newest at index 0, so the weight rises with age. A
		// merchant at index 2 gets 50, half the base weight, and anything at index 4 or later gets
		// 80.
		int index = recentHistory.indexOf(MerchantServices.normalizeMerchantId(merchantId));
		if (index < 0) {
			return SELECTION_WEIGHT_BASE;
		}
		return switch (index) {
			case 0 -> 20;
			case 1 -> 35;
			case 2 -> 50;
			case 3 -> 65;
			default -> 80;
		};
	}

	/**
	 * Takes the members of the unlocked groups, adds manual unlocks, then removes locked ids, so a
	 * lock wins over both sources. Ids are not normalized here; pickNextMerchant does that.
	 */
	private static List<String> unlockedMerchantPool(MerchantScenarioData data) {
		Set<String> pool = new LinkedHashSet<>();
		for (Map.Entry<String, List<String>> entry : GROUP_MERCHANTS.entrySet()) {
			if (data.isGroupUnlocked(entry.getKey())) {
				pool.addAll(entry.getValue());
			}
		}
		pool.addAll(data.manualUnlockedMerchants);
		pool.removeAll(data.lockedMerchants);
		pool.remove("");
		return new ArrayList<>(pool);
	}

	/**
	 * Covers only the ids in the group table, not extra manual unlocks.
	 */
	private static List<String> allMerchantIds() {
		Set<String> merchantIds = new LinkedHashSet<>();
		GROUP_MERCHANTS.values().forEach(merchantIds::addAll);
		return new ArrayList<>(merchantIds);
	}

	/**
	 * A type counts as present if any tracked entry has it or any loaded merchant entity of it
	 * passes the method_31481 check. Persistent merchants also block a new visitor of the same
	 * type.
	 */
	private static Set<String> activeMerchantTypes(MinecraftServer server, MerchantScenarioData data) {
		Set<String> active = new LinkedHashSet<>();
		for (MerchantScenarioData.ActiveTimedMerchant entry : data.activeTimedMerchants) {
			active.add(MerchantServices.normalizeMerchantId(entry.merchantId));
		}
		for (class_3218 level : server.method_3738()) {
			for (class_1297 entity : level.method_27909()) {
				if (entity instanceof MerchantEntity merchant && !merchant.method_31481()) {
					active.add(MerchantServices.normalizeMerchantId(merchant.getMerchantId()));
				}
			}
		}
		active.remove("");
		return active;
	}

	/**
	 * Each player gets at most one candidate: a chalk marker spot if one exists, otherwise a
	 * random safe spot. Players with a tracked timed merchant within 128 blocks are skipped.
	 * Players absent from the recent spawn list are preferred, and everyone is used again only
	 * when that leaves nothing.
	 */
	private static SpawnTarget chooseSpawnTarget(List<class_3222> players, MerchantScenarioData data, String merchantId) {
		if (players.isEmpty()) {
			return null;
		}
		List<SpawnTarget> candidates = new ArrayList<>();
		List<class_3222> shuffled = new ArrayList<>(players);
		// The shuffle is seeded from the world's random source, so the player order differs from
		// call to call.
		Collections.shuffle(shuffled, new Random(players.getFirst().method_51469().method_8409().method_43055()));
		for (class_3222 player : shuffled) {
			if (timedMerchantNearPlayer(data, player)) {
				continue;
			}
			Optional<class_2338> chalk = findChalkMarkerSpawn(player.method_51469(), player.method_24515(), merchantId);
			if (chalk.isPresent()) {
				candidates.add(new SpawnTarget(player, chalk.get(), true, 0));
				continue;
			}
			Optional<class_2338> safe = findRandomSafeSpawn(player, merchantId);
			if (safe.isPresent()) {
				candidates.add(new SpawnTarget(player, safe.get(), false, 0));
			}
		}
		if (candidates.isEmpty()) {
			return null;
		}
		List<SpawnTarget> pool = new ArrayList<>();
		for (SpawnTarget candidate : candidates) {
			if (!data.recentNaturalSpawnPlayerIds.contains(candidate.player().method_5845())) {
				pool.add(candidate);
			}
		}
		if (pool.isEmpty()) {
			pool = candidates;
		}
		SpawnTarget selected = pool.get(players.getFirst().method_51469().method_8409().method_43048(pool.size()));
		// The returned copy carries the number of eligible players; recordNaturalSpawnTarget uses
		// it to size the player history.
		return new SpawnTarget(selected.player(), selected.position(), selected.chalkHome(), candidates.size());
	}

	private static void recordNaturalSpawnTarget(MerchantScenarioData data, SpawnTarget target) {
		// Remembers one fewer player than were eligible, with a minimum of one. With 3 eligible
		// players the last 2 targets are avoided, so the next spawn goes to the third when
		// possible.
		data.recordNaturalSpawnTarget(target.player().method_5845(), Math.max(1, target.eligiblePlayerCount() - 1));
	}

	/**
	 * Checks the 3D distance from the player to each tracked spawn position in the same level,
	 * against 128 squared (16,384).
	 */
	private static boolean timedMerchantNearPlayer(MerchantScenarioData data, class_3222 player) {
		String levelId = player.method_51469().method_27983().method_29177().toString();
		double radiusSq = NEAR_MERCHANT_RADIUS * NEAR_MERCHANT_RADIUS;
		for (MerchantScenarioData.ActiveTimedMerchant entry : data.activeTimedMerchants) {
			if (!levelId.equals(entry.level)) {
				continue;
			}
			double dx = entry.x - player.method_23317();
			double dy = entry.y - player.method_23318();
			double dz = entry.z - player.method_23321();
			if (dx * dx + dy * dy + dz * dz <= radiusSq) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Scans a square of chunks 8 chunks in each direction (ceil of 128 / 16), 17 by 17 in total,
	 * skipping chunks that are not loaded. Markers are found through each chunk's block entity
	 * map. Valid positions are collected, shuffled with a world-seeded order and checked again
	 * before one is returned.
	 */
	private static Optional<class_2338> findChalkMarkerSpawn(class_3218 level, class_2338 center, String merchantId) {
		int chunkRadius = Math.ceilDiv(NEAR_MERCHANT_RADIUS, 16);
		int centerChunkX = class_4076.method_18675(center.method_10263());
		int centerChunkZ = class_4076.method_18675(center.method_10260());
		double radiusSq = NEAR_MERCHANT_RADIUS * NEAR_MERCHANT_RADIUS;
		// A linked set removes duplicate positions while keeping scan order, which the shuffle
		// then replaces.
		Set<class_2338> candidates = new LinkedHashSet<>();
		for (int cx = centerChunkX - chunkRadius; cx <= centerChunkX + chunkRadius; cx++) {
			for (int cz = centerChunkZ - chunkRadius; cz <= centerChunkZ + chunkRadius; cz++) {
				if (!level.method_8393(cx, cz)) {
					continue;
				}
				class_2818 chunk = level.method_8497(cx, cz);
				for (Map.Entry<class_2338, class_2586> blockEntry : chunk.method_12214().entrySet()) {
					class_2338 pos = blockEntry.getKey();
					if (isUsableChalkMarker(level, pos, center, radiusSq, merchantId)) {
						// Stores method_10062 of the map key as the collected position.
						candidates.add(pos.method_10062());
					}
				}
			}
		}
		if (candidates.isEmpty()) {
			return Optional.empty();
		}
		List<class_2338> shuffled = new ArrayList<>(candidates);
		Collections.shuffle(shuffled, new Random(level.method_8409().method_43055()));
		for (class_2338 candidate : shuffled) {
			if (isUsableChalkMarker(level, candidate, center, radiusSq, merchantId)) {
				return Optional.of(candidate);
			}
		}
		return Optional.empty();
	}

	/**
	 * A marker qualifies if it is within 128 blocks of the centre (squared distance), its position
	 * is loaded, and either its block entity or its block state is a chalk marker. The merchant
	 * must also be able to stand inside the marker block itself, which isUnsafeBlock allows for
	 * body space.
	 */
	private static boolean isUsableChalkMarker(class_3218 level, class_2338 pos, class_2338 center, double radiusSq, String merchantId) {
		if (pos.method_10262(center) > radiusSq || !level.method_8477(pos)) {
			return false;
		}
		if (!(level.method_8321(pos) instanceof ChalkMarkerBlockEntity)
				&& !level.method_8320(pos).method_27852(ModBlocks.CHALK_MARKER)) {
			return false;
		}
		return isSafeSpawn(level, pos, merchantId);
	}

	/**
	 * Makes up to 64 attempts at a random angle and ring distance. Each attempt skips columns in
	 * unloaded chunks and takes the heightmap surface position of the column. The first spot that
	 * passes isSafeSpawn is returned, and none after 64 attempts gives an empty result.
	 */
	private static Optional<class_2338> findRandomSafeSpawn(class_3222 player, String merchantId) {
		class_3218 level = player.method_51469();
		Random random = new Random(level.method_8409().method_43055());
		class_2338 playerPos = player.method_24515();
		for (int i = 0; i < 64; i++) {
			double angle = random.nextDouble() * Math.PI * 2.0D;
			// nextInt(128 - 32 + 1) gives 0 to 96, so the distance runs from 32 to 128 blocks
			// inclusive.
			int distance = MIN_PLAYER_SPAWN_RADIUS + random.nextInt(MAX_PLAYER_SPAWN_RADIUS - MIN_PLAYER_SPAWN_RADIUS + 1);
			int x = playerPos.method_10263() + (int) Math.round(Math.cos(angle) * distance);
			int z = playerPos.method_10260() + (int) Math.round(Math.sin(angle) * distance);
			int chunkX = class_4076.method_18675(x);
			int chunkZ = class_4076.method_18675(z);
			if (!level.method_8393(chunkX, chunkZ)) {
				continue;
			}
			class_2338 surface = level.method_8598(class_2902.class_2903.field_13203, new class_2338(x, 0, z));
			if (isSafeSpawn(level, surface, merchantId)) {
				return Optional.of(surface);
			}
		}
		return Optional.empty();
	}

	/**
	 * The spot needs loaded positions and sturdy ground directly below that is not an unsafe
	 * block. Every block in the required height must be loaded, free of the rejected states and
	 * free of any fluid. Finally the merchant's collision box at that spot must pass the level's
	 * emptiness check.
	 */
	private static boolean isSafeSpawn(class_3218 level, class_2338 pos, String merchantId) {
		int verticalSpace = requiredVerticalSpace(merchantId);
		if (!level.method_8477(pos) || !level.method_8477(pos.method_10074())) {
			return false;
		}
		class_2680 ground = level.method_8320(pos.method_10074());
		if (!ground.method_26206(level, pos.method_10074(), class_2350.field_11036) || isUnsafeBlock(ground, false)) {
			return false;
		}
		for (int y = 0; y < verticalSpace; y++) {
			class_2338 bodyPos = pos.method_10086(y);
			if (!level.method_8477(bodyPos)) {
				return false;
			}
			class_2680 bodyState = level.method_8320(bodyPos);
			if (isUnsafeBlock(bodyState, true) || !bodyState.method_26227().method_15769()) {
				return false;
			}
		}
		// Lorehold gets a box 1.8 blocks wide around the block centre, for example x from 9.6 to
		// 11.4 at x = 10, and 6 blocks tall. Other merchants use their entity type's own box at
		// the block centre.
		class_238 box = isLorehold(merchantId)
				? new class_238(pos.method_10263() - 0.4D, pos.method_10264(), pos.method_10260() - 0.4D,
						pos.method_10263() + 1.4D, pos.method_10264() + verticalSpace, pos.method_10260() + 1.4D)
				: ModEntities.getMerchantEntityType(merchantId).method_58629(pos.method_10263() + 0.5D, pos.method_10264(), pos.method_10260() + 0.5D);
		return level.method_18026(box);
	}

	private static int requiredVerticalSpace(String merchantId) {
		// Lorehold needs six clear blocks above the ground; every other merchant needs two.
		return isLorehold(merchantId) ? 6 : 2;
	}

	private static boolean isLorehold(String merchantId) {
		return "strixhaven:lorehold".equals(MerchantServices.normalizeMerchantId(merchantId));
	}

	// Body space additionally rejects water and anything solid other than air or a chalk marker.
	private static boolean isUnsafeBlock(class_2680 state, boolean bodySpace) {
		// These three block types are rejected both as ground and as body space.
		if (state.method_27852(class_2246.field_10164) || state.method_27852(class_2246.field_10036) || state.method_27852(class_2246.field_22089)) {
			return true;
		}
		// These two fluids are rejected both as ground and as body space; the third fluid below
		// counts only in body space.
		if (state.method_26227().method_39360(class_3612.field_15908) || state.method_26227().method_39360(class_3612.field_15907)) {
			return true;
		}
		if (bodySpace && state.method_26227().method_39360(class_3612.field_15910)) {
			return true;
		}
		return bodySpace && !state.method_26215() && !state.method_27852(ModBlocks.CHALK_MARKER);
	}

	/**
	 * Iterates over a copy because an expired entry is removed from the live list during the loop.
	 * Each tick copies the entry's timer onto the loaded timed entity. An expired entry whose
	 * chunk is not loaded is kept and retried every tick until it can be resolved.
	 */
	private static void tickActiveTimedMerchants(MinecraftServer server, MerchantScenarioData data) {
		boolean changed = false;
		for (MerchantScenarioData.ActiveTimedMerchant entry : List.copyOf(data.activeTimedMerchants)) {
			if (entry.remainingTicks > 0) {
				entry.remainingTicks--;
				changed = true;
			}
			class_1297 entity = findEntity(server, entry);
			if (entity instanceof MerchantEntity merchant && merchant.isTimedScenarioMerchant()) {
				merchant.setScenarioTimerTicks(entry.remainingTicks, entry.totalTicks);
			}
			if (entry.remainingTicks <= 0 && handleExpiredActiveMerchant(server, data, entry, entity)) {
				changed = true;
			}
		}
		if (changed) {
			data.method_80();
		}
	}

	/**
	 * With the entity present, it is desparked unless persistent, and the entry is completed. With
	 * the entity absent but its recorded chunk loaded, the merchant is treated as gone and the
	 * entry completed. With the chunk unloaded, it returns false and the entry stays.
	 */
	private static boolean handleExpiredActiveMerchant(MinecraftServer server, MerchantScenarioData data, MerchantScenarioData.ActiveTimedMerchant entry, class_1297 entity) {
		if (entity instanceof MerchantEntity merchant) {
			if (!merchant.isPersistentMerchant()) {
				despark(merchant);
			}
			completeActiveEntry(server, data, entry);
			return true;
		}

		class_3218 level = level(server, entry.level);
		if (level != null && chunkLoaded(level, entry.x, entry.z)) {
			completeActiveEntry(server, data, entry);
			return true;
		}
		return false;
	}

	/**
	 * Only paths that go through this method mark the first Hunter visit complete and unlock
	 * Innistrad. desparkAllTimed removes entries directly and so never sets firstHunterCompleted.
	 */
	private static void completeActiveEntry(MinecraftServer server, MerchantScenarioData data, MerchantScenarioData.ActiveTimedMerchant entry) {
		data.removeActiveByUuid(entry.uuid);
		if (entry.initialHunter && !data.firstHunterCompleted) {
			data.firstHunterCompleted = true;
			if (unlockGroup(data, GROUP_INNISTRAD)) {
				data.method_80();
			}
		}
	}

	/**
	 * On a server level the entry is completed, which may finish the first Hunter visit, and the
	 * merchant is desparked with effects. Any other level only removes the entity.
	 */
	public static void desparkDefeated(MerchantEntity merchant) {
		if (merchant.method_73183() instanceof class_3218 level) {
			MinecraftServer server = level.method_8503();
			MerchantScenarioData data = data(server);
			MerchantScenarioData.ActiveTimedMerchant active = data.activeByUuid(merchant.method_5845());
			if (active != null) {
				completeActiveEntry(server, data, active);
				data.method_80();
			}
			despark(merchant);
			return;
		}
		merchant.method_31472();
	}

	/**
	 * Plays two particle bursts of 36 and 18 and the spawn sound at the merchant before removing
	 * it; off a server level it is removed without effects.
	 */
	private static void despark(MerchantEntity merchant) {
		if (merchant.method_73183() instanceof class_3218 level) {
			level.method_65096(class_2398.field_11214,
					merchant.method_23317(),
					merchant.method_23318() + 1.0D,
					merchant.method_23321(),
					36,
					0.45D, 0.75D, 0.45D, 0.08D);
			level.method_65096(class_2398.field_11251,
					merchant.method_23317(),
					merchant.method_23318() + 0.8D,
					merchant.method_23321(),
					18,
					0.35D, 0.45D, 0.35D, 0.02D);
			level.method_43128(null, merchant.method_23317(), merchant.method_23318(), merchant.method_23321(),
					ModSounds.MERCHANT_DARK_MAGIC, class_3419.field_15254, 0.75F, 1.0F);
			merchant.method_31472();
			return;
		}
		merchant.method_31472();
	}

	/**
	 * Runs once per second to bring saved entries and loaded entities into line. Entries with a
	 * persistent merchant are dropped. A loaded merchant that is not timed is made persistent. A
	 * timed merchant with no entry is re-adopted. A timed merchant with an entry gets that entry's
	 * timer pushed onto it.
	 */
	private static void reconcileLoadedMerchants(MinecraftServer server, MerchantScenarioData data) {
		Set<String> seenActive = new LinkedHashSet<>();
		// Set.add returns false for a UUID already seen, so duplicate entries are removed and the
		// first occurrence of each UUID stays.
		boolean changed = data.activeTimedMerchants.removeIf(entry -> !seenActive.add(entry.uuid));

		for (class_3218 level : server.method_3738()) {
			for (class_1297 entity : level.method_27909()) {
				if (!(entity instanceof MerchantEntity merchant) || merchant.method_31481()) {
					continue;
				}

				MerchantScenarioData.ActiveTimedMerchant active = data.activeByUuid(merchant.method_5845());
				if (merchant.isPersistentMerchant()) {
					if (active != null) {
						data.removeActiveByUuid(active.uuid);
						changed = true;
					}
					continue;
				}

				if (!merchant.isTimedScenarioMerchant()) {
					merchant.markPersistentMerchant();
					changed = true;
					continue;
				}

				if (active == null) {
					// A re-adopted merchant keeps at least 1 remaining tick, with total at least
					// equal to remaining. It has no focus player and is never the initial Hunter,
					// so its expiry cannot complete the first visit.
					int remaining = Math.max(1, merchant.getDespawnRemainingTicks());
					int total = Math.max(remaining, merchant.getDespawnTotalTicks());
					data.activeTimedMerchants.add(new MerchantScenarioData.ActiveTimedMerchant(
							merchant.method_5845(),
							level.method_27983().method_29177().toString(),
							merchant.getMerchantId(),
							"",
							"",
							merchant.method_23317(),
							merchant.method_23318(),
							merchant.method_23321(),
							remaining,
							total,
							false
					));
					changed = true;
				} else {
					merchant.setScenarioTimerTicks(active.remainingTicks, active.totalTicks);
				}
			}
		}

		if (changed) {
			data.method_80();
		}
	}

	/**
	 * Returns null for an unknown level, a blank UUID or text that UUID.fromString rejects,
	 * instead of throwing.
	 */
	private static class_1297 findEntity(MinecraftServer server, MerchantScenarioData.ActiveTimedMerchant entry) {
		class_3218 level = level(server, entry.level);
		if (level == null || entry.uuid.isBlank()) {
			return null;
		}
		try {
			return level.method_66347(UUID.fromString(entry.uuid));
		} catch (IllegalArgumentException ignored) {
			return null;
		}
	}

	/**
	 * Any exception while building the level key from the stored id yields null, so a malformed
	 * saved id skips the entry instead of breaking the tick.
	 */
	private static class_3218 level(MinecraftServer server, String levelId) {
		if (levelId == null || levelId.isBlank()) {
			return null;
		}
		try {
			class_5321<class_1937> key = class_5321.method_29179(class_7924.field_41223, class_2960.method_60654(levelId));
			return server.method_3847(key);
		} catch (Exception ignored) {
			return null;
		}
	}

	private static boolean chunkLoaded(class_3218 level, double x, double z) {
		// Floors before the int cast so negative coordinates stay in the right chunk; for example
		// x = -0.5 becomes -1 rather than 0.
		return level.method_8393(class_4076.method_18675((int) Math.floor(x)), class_4076.method_18675((int) Math.floor(z)));
	}

	/**
	 * Expired entries still waiting for cleanup do not count toward the cap.
	 */
	private static int countActiveTimed(MerchantScenarioData data) {
		int count = 0;
		for (MerchantScenarioData.ActiveTimedMerchant entry : data.activeTimedMerchants) {
			if (entry.remainingTicks > 0) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 1 to 2 players allow 1 timed merchant, 3 to 4 allow 2, and 5 or more allow 3.
	 */
	private static int maxActiveTimed(int playersOnline) {
		if (playersOnline >= 5) {
			return 3;
		}
		if (playersOnline >= 3) {
			return 2;
		}
		return 1;
	}

	/**
	 * Larger groups shorten the interval. Under 3 players the range is 24,000 to 36,000 ticks (20
	 * to 30 minutes), 3 to 4 players get 18,000 to 30,000, and 5 or more get 12,000 to 24,000. The
	 * bounds are inclusive and never below one minute.
	 */
	private static int nextIntervalTicks(int playersOnline, class_5819 random) {
		int reduction = playersOnline >= 5 ? 12_000 : playersOnline >= 3 ? 6_000 : 0;
		int min = Math.max(MINUTE, BASE_INTERVAL_MIN - reduction);
		int max = Math.max(min, BASE_INTERVAL_MAX - reduction);
		return min + random.method_43048(max - min + 1);
	}

	/**
	 * Checks every online non-spectator player, not only those in the Overworld. Repeated unlocks
	 * are harmless because unlockGroup reports false once a group is unlocked, so each message is
	 * broadcast once.
	 */
	private static void scanPlayerProgress(MinecraftServer server, MerchantScenarioData data, List<class_3222> players) {
		for (class_3222 player : players) {
			recordBiomeDiscovery(server, data, player);
			scanAdvancementUnlocks(server, data, player);
			scanInventoryUnlocks(server, data, player);
		}
	}

	/**
	 * Records the biome key at the player's block position for that player; once the data's biome
	 * count for them reaches 12, Zendikar unlocks.
	 */
	private static void recordBiomeDiscovery(MinecraftServer server, MerchantScenarioData data, class_3222 player) {
		Optional<String> biomeId = player.method_51469().method_23753(player.method_24515()).method_40230()
				.map(key -> key.method_29177().toString());
		if (biomeId.isEmpty()) {
			return;
		}
		String playerId = player.method_5845();
		data.addBiome(playerId, biomeId.get());
		if (data.biomeCount(playerId) >= 12) {
			unlockWithBroadcast(server, data, GROUP_ZENDIKAR, "The world groans at the thought of more visitors coming.");
		}
	}

	private static void scanInventoryUnlocks(MinecraftServer server, MerchantScenarioData data, class_3222 player) {
		// Walks every slot of the player's inventory. The checks are independent, so one stack can
		// unlock several groups in the same scan.
		for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
			class_1799 stack = player.method_31548().method_5438(slot);
			if (stack.method_7960()) {
				continue;
			}
			if (KALADESH_TRIGGER_ITEMS.contains(stack.method_7909())) {
				unlockWithBroadcast(server, data, GROUP_KALADESH, "The sound of engines draws some to the Minecraft plane.");
			}
			if (stack.method_31573(class_3489.field_42610)) {
				unlockWithBroadcast(server, data, GROUP_LOREHOLD, "The history of the world is piquing someone's ears.");
			}
			if (stack.method_7942()) {
				unlockWithBroadcast(server, data, GROUP_QUANDRIX, "The studious want to learn more about the magic of the world.");
			}
			class_1844 potion = stack.method_58694(class_9334.field_49651);
			if (potion != null && potion.method_57405()) {
				unlockWithBroadcast(server, data, GROUP_WITHERBLOOM, "The unique potions have caught the eye of a student.");
			}
			if (stack.method_57826(class_9334.field_56398)) {
				unlockWithBroadcast(server, data, GROUP_PRISMARI, "You have a great artistic eye for the world. Someone will be seeking your guidance.");
			}
			if (stack.method_31574(class_1802.field_8360)) {
				unlockWithBroadcast(server, data, GROUP_SILVERQUILL, "Writings can bring many changes to the world. Someone is looking forward to what you have completed.");
			}
		}
	}

	private static void scanAdvancementUnlocks(MinecraftServer server, MerchantScenarioData data, class_3222 player) {
		// These two advancements unlock the same groups, with the same messages, as the inventory
		// checks; whichever trigger fires first produces the broadcast.
		if (hasAdvancement(player, "minecraft:story/enchant_item")) {
			unlockWithBroadcast(server, data, GROUP_QUANDRIX, "The studious want to learn more about the magic of the world.");
		}
		if (hasAdvancement(player, "minecraft:nether/brew_potion")) {
			unlockWithBroadcast(server, data, GROUP_WITHERBLOOM, "The unique potions have caught the eye of a student.");
		}
	}

	/**
	 * Returns false when the advancement is not loaded on the server, otherwise reads the player's
	 * progress for it.
	 */
	private static boolean hasAdvancement(class_3222 player, String advancementId) {
		class_8779 advancement = player.method_51469().method_8503().method_3851().method_12896(class_2960.method_60654(advancementId));
		return advancement != null && player.method_14236().method_12882(advancement).method_740();
	}

	/**
	 * Broadcasts only when the group was newly unlocked.
	 */
	private static void unlockWithBroadcast(MinecraftServer server, MerchantScenarioData data, String group, String message) {
		if (unlockGroup(data, group)) {
			broadcast(server, message);
		}
	}

	/**
	 * Adds the group's merchants only when the group flag was newly set. An already unlocked group
	 * changes nothing, and an unknown group adds no merchants.
	 */
	private static boolean unlockGroup(MerchantScenarioData data, String group) {
		boolean added = data.unlockGroup(group);
		if (added) {
			data.unlockMerchants(GROUP_MERCHANTS.getOrDefault(group, List.of()));
		}
		return added;
	}

	/**
	 * Grants the "first_merchant" criterion of merchants_spark:first_merchant and does nothing if
	 * that advancement is not loaded. A null player grants it to all online players.
	 */
	private static void grantFirstMerchantAdvancement(MinecraftServer server, class_3222 singlePlayer) {
		class_8779 advancement = server.method_3851().method_12896(class_2960.method_60655("merchants_spark", "first_merchant"));
		if (advancement == null) {
			return;
		}
		if (singlePlayer != null) {
			singlePlayer.method_14236().method_12878(advancement, "first_merchant");
			return;
		}
		for (class_3222 player : server.method_3760().method_14571()) {
			player.method_14236().method_12878(advancement, "first_merchant");
		}
	}

	private static void broadcast(MinecraftServer server, String message) {
		server.method_3760().method_43514(class_2561.method_43470(message), false);
	}

	private static void broadcastSpawnNotice(MinecraftServer server, String message) {
		// Same as broadcast, with a formatting applied so spawn notices look different from unlock
		// messages.
		server.method_3760().method_43514(class_2561.method_43470(message).method_27692(class_124.field_1065), false);
	}

	private static String playerName(class_3222 player) {
		return player.method_5477().getString();
	}

	/**
	 * Player-only command that normalizes and validates the id, then spawns it near the caller,
	 * preferring a chalk marker. It reuses the fallback chain with a 20-minute stay and the given
	 * tier. Unlike natural spawns, it applies no promotion, writes no history, grants no
	 * advancement and sends no broadcast. It returns 1 on success and 0 otherwise.
	 */
	public static int debugForceSpawn(class_2168 src, class_2960 merchantId, String tier) {
		class_3222 player = src.method_44023();
		if (player == null) {
			src.method_9213(class_2561.method_43470("This command must be run by a player."));
			return 0;
		}
		String normalized = MerchantServices.normalizeMerchantId(merchantId.toString());
		if (MerchantConfigManager.get(normalized) == null) {
			src.method_9213(class_2561.method_43470("Unknown merchant id: " + merchantId));
			return 0;
		}
		MinecraftServer server = player.method_51469().method_8503();
		MerchantScenarioData data = data(server);
		Optional<class_2338> chalk = findChalkMarkerSpawn(player.method_51469(), player.method_24515(), normalized);
		Optional<class_2338> fallback = chalk.isPresent() ? chalk : findRandomSafeSpawn(player, normalized);
		if (fallback.isEmpty()) {
			src.method_9213(class_2561.method_43470("No safe loaded spawn position found near you."));
			return 0;
		}
		SpawnResult spawn = spawnTimedMerchantWithFallback(server, data, player, normalized,
				new SpawnTarget(player, fallback.get(), chalk.isPresent(), 1), 24_000, false, tier);
		if (spawn.merchant() == null) {
			src.method_9213(class_2561.method_43470("Failed to spawn timed merchant."));
			return 0;
		}
		src.method_9226(() -> class_2561.method_43470("Force spawned timed merchant " + normalized + " uuid=" + spawn.merchant().method_5845()), true);
		return 1;
	}

	/**
	 * The current pool is computed at call time, so it shows the combined effect of groups, manual
	 * unlocks and locks.
	 */
	public static int debugListPools(class_2168 src) {
		MerchantScenarioData data = data(src.method_9211());
		src.method_9226(() -> class_2561.method_43470("Unlocked merchant groups: " + String.join(", ", data.unlockedGroups)), false);
		src.method_9226(() -> class_2561.method_43470("Manual merchant unlocks: " + String.join(", ", data.manualUnlockedMerchants)), false);
		src.method_9226(() -> class_2561.method_43470("Locked merchants: " + String.join(", ", data.lockedMerchants)), false);
		src.method_9226(() -> class_2561.method_43470("Current pool: " + String.join(", ", unlockedMerchantPool(data))), false);
		return 1;
	}

	/**
	 * The command result is the number of entries listed, or 1 when there are none.
	 */
	public static int debugListActive(class_2168 src) {
		MerchantScenarioData data = data(src.method_9211());
		if (data.activeTimedMerchants.isEmpty()) {
			src.method_9226(() -> class_2561.method_43470("No active timed merchants."), false);
			return 1;
		}
		for (MerchantScenarioData.ActiveTimedMerchant entry : data.activeTimedMerchants) {
			String text = entry.merchantId + " uuid=" + entry.uuid
					+ " remaining=" + formatTicks(entry.remainingTicks)
					+ " level=" + entry.level
					+ " pos=" + Math.round(entry.x) + "," + Math.round(entry.y) + "," + Math.round(entry.z)
					+ (entry.initialHunter ? " initial_hunter" : "");
			src.method_9226(() -> class_2561.method_43470(text), false);
		}
		return data.activeTimedMerchants.size();
	}

	/**
	 * Walks the same checks, in the same order, as tickServer to explain why the next spawn is or
	 * isn't coming. The invasion notice at the top is only informational and does not stop the
	 * later checks. The cap check uses the Overworld player count, as attemptNormalSpawn does.
	 */
	public static int commandNextArrival(class_2168 src) {
		MinecraftServer server = src.method_9211();
		MerchantScenarioData data = data(server);
		List<class_3222> activePlayers = activePlayers(server);
		List<class_3222> overworldPlayers = overworldPlayers(activePlayers);
		if (DarkRealmsInvasionManager.isRunning()) {
			src.method_9226(() -> class_2561.method_43470("Merchant spawning is paused while the Dark Realms invasion is active."), false);
		}
		if (activePlayers.isEmpty()) {
			src.method_9226(() -> class_2561.method_43470("Merchant spawning is blocked: no non-spectator players are online."), false);
			return 1;
		}
		if (overworldPlayers.isEmpty()) {
			src.method_9226(() -> class_2561.method_43470("Merchant spawning is blocked: no non-spectator players are on the Overworld plane."), false);
			return 1;
		}
		if (!data.firstHunterSpawned) {
			src.method_9226(() -> class_2561.method_43470("Next natural merchant: Hunter in about " + formatTicks(data.initialHunterRemainingTicks) + "."), false);
			return 1;
		}
		if (!data.firstHunterCompleted) {
			src.method_9226(() -> class_2561.method_43470("No normal merchant timer is active until the first Hunter visit ends."), false);
			return 1;
		}
		if (data.normalSpawnRemainingTicks < 0) {
			src.method_9226(() -> class_2561.method_43470("No normal merchant timer is active yet. It will initialize on the next spawn scheduler tick."), false);
			return 1;
		}

		boolean capBlocked = countActiveTimed(data) >= maxActiveTimed(overworldPlayers.size());
		String message = "Next natural merchant: about " + formatTicks(data.normalSpawnRemainingTicks) + ".";
		if (capBlocked) {
			message += " Spawning is currently blocked by the active timed merchant cap.";
		} else if (DarkRealmsInvasionManager.isRunning()) {
			message += " Timer is paused until the current invasion ends.";
		} else {
			message += " Spawning is currently available.";
		}
		String finalMessage = message;
		src.method_9226(() -> class_2561.method_43470(finalMessage), false);
		return 1;
	}

	/**
	 * Loaded timed merchants are removed before the data is reset, since the reset would drop
	 * their entries.
	 */
	public static int debugReset(class_2168 src) {
		debugDespawnAllTimed(src);
		MerchantScenarioData data = data(src.method_9211());
		data.resetScenario();
		src.method_9226(() -> class_2561.method_43470("Merchant scenario data reset."), true);
		return 1;
	}

	public static int debugUnlock(class_2168 src, String group) {
		// Group names are matched after trimming and lower-casing; a null name is treated as empty
		// and rejected.
		String normalized = group == null ? "" : group.trim().toLowerCase(Locale.ROOT);
		if (!GROUP_MERCHANTS.containsKey(normalized)) {
			src.method_9213(class_2561.method_43470("Unknown merchant group: " + group));
			return 0;
		}
		MerchantScenarioData data = data(src.method_9211());
		boolean added = unlockGroup(data, normalized);
		src.method_9226(() -> class_2561.method_43470((added ? "Unlocked " : "Already unlocked ") + normalized), true);
		return 1;
	}

	/**
	 * Unlocking adds a manual pool entry and locking adds a lock. Because unlockedMerchantPool
	 * removes locked ids last, a lock also hides merchants from unlocked groups.
	 */
	public static int debugSetPoolLock(class_2168 src, boolean unlock, class_2960 merchantId) {
		String normalized = MerchantServices.normalizeMerchantId(merchantId.toString());
		if (normalized.isBlank() || MerchantConfigManager.get(normalized) == null) {
			src.method_9213(class_2561.method_43470("Unknown merchant id: " + merchantId));
			return 0;
		}
		MerchantScenarioData data = data(src.method_9211());
		boolean changed = unlock ? data.manuallyUnlockMerchant(normalized) : data.lockMerchant(normalized);
		String action = unlock ? "Unlocked" : "Locked";
		String detail = changed ? action : "Already " + action.toLowerCase(Locale.ROOT);
		src.method_9226(() -> class_2561.method_43470(detail + " merchant pool entry " + normalized), true);
		return 1;
	}

	/**
	 * Unlocking sets every group flag and manually unlocks every table id; the reported change
	 * reflects only the manual unlock call, not the group flags. Locking adds every table id to
	 * the locked set.
	 */
	public static int debugSetPoolLockAll(class_2168 src, boolean unlock) {
		MerchantScenarioData data = data(src.method_9211());
		List<String> merchantIds = allMerchantIds();
		boolean changed;
		if (unlock) {
			for (String group : GROUP_MERCHANTS.keySet()) {
				data.unlockGroup(group);
			}
			changed = data.manuallyUnlockMerchants(merchantIds);
		} else {
			changed = data.lockMerchants(merchantIds);
		}
		String action = unlock ? "Unlocked all merchants for the spawn pool." : "Locked all merchants out of the spawn pool.";
		if (!changed) {
			action += " No pool lock state changed.";
		}
		String finalAction = action;
		src.method_9226(() -> class_2561.method_43470(finalAction), true);
		return 1;
	}

	/**
	 * The command result is the number of merchants desparked.
	 */
	public static int debugDespawnAllTimed(class_2168 src) {
		int despawned = desparkAllTimed(src.method_9211());
		int shownDespawned = despawned;
		src.method_9226(() -> class_2561.method_43470("Desparked " + shownDespawned + " loaded timed merchant(s)."), true);
		return despawned;
	}

	/**
	 * Only entries whose entity can be found are removed; entries in unloaded chunks stay. A
	 * persistent merchant loses its entry without being desparked or counted. The data is flagged
	 * only when at least one merchant was desparked.
	 */
	public static int desparkAllTimed(MinecraftServer server) {
		MerchantScenarioData data = data(server);
		int despawned = 0;
		for (MerchantScenarioData.ActiveTimedMerchant entry : List.copyOf(data.activeTimedMerchants)) {
			class_1297 entity = findEntity(server, entry);
			if (entity instanceof MerchantEntity merchant) {
				if (!merchant.isPersistentMerchant()) {
					despark(merchant);
					despawned++;
				}
				data.removeActiveByUuid(entry.uuid);
			}
		}
		if (despawned > 0) {
			data.method_80();
		}
		return despawned;
	}

	/**
	 * Converts ticks to m:ss, for example 18,000 ticks gives 900 seconds and "15:00", and 1,250
	 * ticks gives 62 seconds and "1:02". Negative input shows "0:00".
	 */
	private static String formatTicks(int ticks) {
		int seconds = Math.max(0, ticks) / 20;
		int minutes = seconds / 60;
		int remSeconds = seconds % 60;
		return minutes + ":" + (remSeconds < 10 ? "0" : "") + remSeconds;
	}

	/**
	 * eligiblePlayerCount is 0 on the per-player candidates and is filled in on the target
	 * returned by chooseSpawnTarget.
	 */
	private record SpawnTarget(class_3222 player, class_2338 position, boolean chalkHome, int eligiblePlayerCount) {
	}

	/**
	 * chalkHome is true only when the merchant actually spawned at a chalk marker, which tells
	 * callers to skip the approach and the history record.
	 */
	private record SpawnResult(MerchantEntity merchant, boolean chalkHome) {
	}
}
