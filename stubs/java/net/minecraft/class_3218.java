// Stand-in for Minecraft's ServerWorld (host, not rebuilt): a server level: its server, players, entity index, chunk loads, persistent state, raids, particles, tick.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 implements class_5425 {
	private final MinecraftServer server;
	private final class_5321<class_1937> worldKey;
	private final long seed;
	private final Map<UUID, class_1297> entitiesByUuid = new LinkedHashMap<>();
	private final class_3767 raidManager = new class_3767(this);
	private final class_26 persistentStateManager = new class_26();
	/**
	 * The noise config always gets seed 0, whatever this level's seed; Minecraft builds it from
	 * the world seed.
	 */
	private final class_3215 chunkManager = new class_3215(0L);
	private final Set<class_2338> occupiedPointsOfInterest = new HashSet<>();

	public class_3218(MinecraftServer server, class_5321<class_1937> worldKey) {
		// Without a seed, the hash of the level id is used; in Minecraft every level shares the
		// world's seed.
		this(server, worldKey, worldKey.method_29177().hashCode());
	}

	public class_3218(MinecraftServer server, class_5321<class_1937> worldKey, long seed) {
		super(worldKey, false, seed);
		this.seed = seed;
		this.server = server;
		this.worldKey = worldKey;
		setRegistryManager(server.method_30611());
	}

	@Override
	public class_3218 method_8410() {
		return this;
	}

	public MinecraftServer method_8503() {
		return server;
	}

	public long method_8412() {
		return seed;
	}

	/** The connected players whose level is this one. */
	public List<class_3222> method_18456() {
		List<class_3222> result = new ArrayList<>();
		for (class_3222 player : server.method_3760().method_14571()) {
			if (player.method_51469() == this && !player.method_31481()) {
				result.add(player);
			}
		}
		return result;
	}

	// ---- entity index (the server level's entity manager)

	@Override
	public boolean method_8649(class_1297 entity) {
		if (entity.method_31481() || entitiesByUuid.containsKey(entity.method_5667())) {
			return false;
		}
		entitiesByUuid.put(entity.method_5667(), entity);
		ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
		return true;
	}

	/** Adds a joining player to this level's entities. */
	public void addPlayerForStandIn(class_3222 player) {
		entitiesByUuid.put(player.method_5667(), player);
		ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(player, this);
	}

	public Iterable<class_1297> method_27909() {
		return entitiesInLevel();
	}

	@Override
	public Iterable<class_1297> entitiesInLevel() {
		pruneRemoved();
		return List.copyOf(entitiesByUuid.values());
	}

	public class_1297 method_66347(UUID uuid) {
		class_1297 entity = entitiesByUuid.get(uuid);
		return entity == null || entity.method_31481() ? null : entity;
	}

	/** Looks the UUID up in this level first, then in the server's other levels. */
	public class_1297 method_73284(UUID uuid) {
		class_1297 here = method_66347(uuid);
		if (here != null) {
			return here;
		}
		for (class_3218 world : server.method_3738()) {
			if (world != this) {
				class_1297 there = world.method_66347(uuid);
				if (there != null) {
					return there;
				}
			}
		}
		return null;
	}

	private void pruneRemoved() {
		entitiesByUuid.values().removeIf(class_1297::method_31481);
	}

	public class_26 method_17983() {
		return persistentStateManager;
	}

	public class_3215 method_14178() {
		return chunkManager;
	}

	// ---- time of day (kept by the level; advances one per tick)

	public void method_29199(long time) {
		setTimeOfDay(time);
	}

	// ---- raids and points of interest

	public class_3767 method_19495() {
		return raidManager;
	}

	/** True when an occupied point of interest lies within one chunk section of pos. */
	public boolean method_19500(class_2338 pos) {
		int sx = pos.method_10263() >> 4, sy = pos.method_10264() >> 4, sz = pos.method_10260() >> 4;
		for (class_2338 poi : occupiedPointsOfInterest) {
			if (Math.abs((poi.method_10263() >> 4) - sx) <= 1 && Math.abs((poi.method_10264() >> 4) - sy) <= 1
					&& Math.abs((poi.method_10260() >> 4) - sz) <= 1) {
				return true;
			}
		}
		return false;
	}

	// ---- particles: nothing is sent or drawn

	public int method_14199(class_2394 effect, boolean force, boolean important, double x, double y, double z, int count,
			double dx, double dy, double dz, double speed) {
		return countViewers(force, x, y, z);
	}

	public int method_65096(class_2394 effect, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
		return countViewers(false, x, y, z);
	}

	/** Returns how many players are close enough to be sent the particles (32 blocks, 512 when forced). */
	private int countViewers(boolean force, double x, double y, double z) {
		double range = force ? 512.0 : 32.0;
		int viewers = 0;
		for (class_3222 player : method_18456()) {
			double ex = player.method_23317() - x, ey = player.method_23318() - y, ez = player.method_23321() - z;
			if (ex * ex + ey * ey + ez * ez <= range * range) {
				viewers++;
			}
		}
		return viewers;
	}

	// ---- the doMobSpawning game rule (on by default, as in a new world)

	private boolean mobSpawning = true;

	public void setMobSpawning(boolean mobSpawning) {
		this.mobSpawning = mobSpawning;
	}

	// ---- tick

	/** START_WORLD_TICK, chunk loads around the players, natural spawns, entity ticks, block entity ticks, END_WORLD_TICK. */
	public void tickForServer() {
		ServerTickEvents.START_WORLD_TICK.invoker().onStartTick(this);
		loadChunksAroundPlayers();
		pruneRemoved();
		if (mobSpawning) {
			class_1948.spawnMonsters(this);
		}
		for (class_1297 entity : List.copyOf(entitiesByUuid.values())) {
			if (!entity.method_31481() && !(entity instanceof class_3222)) {
				entity.method_5773();
			}
		}
		for (class_3222 player : method_18456()) {
			player.method_5773();
		}
		// time, scheduled block ticks and block entity tickers
		tickTimeAndBlocks();
		pruneRemoved();
		updateEntityTracking();
		ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(this);
	}

	// ---- chunk loading (the chunk loading manager's player tickets): the chunks within the view distance of a player
	// load on the tick the player first comes near them (the flat world's blocks are there all along), and Fabric's
	// CHUNK_LOAD fires once for each.
	private static final int VIEW_DISTANCE = 10;
	private final Set<Long> loadedChunks = new HashSet<>();
	// the chunk each player stood in when its surroundings were last loaded
	private final Map<class_3222, Long> playerChunks = new HashMap<>();

	/**
	 * The radius is fixed at 10 chunks and chunks never unload, so CHUNK_UNLOAD never fires;
	 * Minecraft follows the server view distance.
	 */
	private void loadChunksAroundPlayers() {
		for (class_3222 player : method_18456()) {
			int centerX = player.method_24515().method_10263() >> 4;
			int centerZ = player.method_24515().method_10260() >> 4;
			long center = class_1923.method_8331(centerX, centerZ);
			Long before = playerChunks.put(player, center);
			if (before != null && before == center) {
				continue;
			}
			for (int chunkX = centerX - VIEW_DISTANCE; chunkX <= centerX + VIEW_DISTANCE; chunkX++) {
				for (int chunkZ = centerZ - VIEW_DISTANCE; chunkZ <= centerZ + VIEW_DISTANCE; chunkZ++) {
					if (loadedChunks.add(class_1923.method_8331(chunkX, chunkZ))) {
						ServerChunkEvents.CHUNK_LOAD.invoker().onChunkLoad(this, method_8497(chunkX, chunkZ));
					}
				}
			}
		}
	}

	// ---- entity tracking (the chunk loading manager's trackers): a player within the type's tracking range
	// (in chunks, horizontally) starts tracking the entity; leaving the range, leaving the level or the entity's
	// removal stops it.
	private final Map<class_1297, Set<class_3222>> trackingPlayers = new LinkedHashMap<>();

	private void updateEntityTracking() {
		List<class_3222> players = method_18456();
		var tracked = trackingPlayers.entrySet().iterator();
		while (tracked.hasNext()) {
			var entry = tracked.next();
			if (entry.getKey().method_31481() || !entitiesByUuid.containsKey(entry.getKey().method_5667())) {
				for (class_3222 player : entry.getValue()) {
					entry.getKey().method_5742(player);
				}
				tracked.remove();
			}
		}
		for (class_1297 entity : List.copyOf(entitiesByUuid.values())) {
			if (entity instanceof class_3222 || entity.method_31481()) {
				continue;
			}
			double range = entity.method_5864().method_18387() * 16.0;
			Set<class_3222> viewers = trackingPlayers.computeIfAbsent(entity, e -> new HashSet<>());
			for (class_3222 player : List.copyOf(viewers)) {
				if (!players.contains(player)) {
					viewers.remove(player);
					entity.method_5742(player);
				}
			}
			for (class_3222 player : players) {
				// This range is a square on x and z; Minecraft uses horizontal distance squared, a
				// circle, capped by the view distance.
				boolean inRange = Math.abs(player.method_23317() - entity.method_23317()) <= range
						&& Math.abs(player.method_23321() - entity.method_23321()) <= range;
				if (inRange && viewers.add(player)) {
					entity.method_5837(player);
				} else if (!inRange && viewers.remove(player)) {
					entity.method_5742(player);
				}
			}
		}
	}
}
