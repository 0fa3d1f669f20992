// Stand-in for Minecraft's World (host, not rebuilt): a level storing block states, block entities, entities, time and weather over a plain flat world.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.function.Predicate;
import org.jetbrains.annotations.Nullable;

public abstract class class_1937 implements class_4538, class_10225 {
	public static final class_5321<class_1937> field_25179 = key("overworld");
	public static final class_5321<class_1937> field_25180 = key("the_nether");
	public static final class_5321<class_1937> field_25181 = key("the_end");

	private final class_5321<class_1937> registryKey;
	private final boolean client;
	private final class_5819 random;
	private final Map<class_2338, class_2680> blocks = new HashMap<>();
	private final Map<class_2338, class_2586> blockEntities = new LinkedHashMap<>();
	private final Map<class_2338, class_5558<class_2586>> tickers = new LinkedHashMap<>();
	private final List<class_1297> entities = new ArrayList<>();
	private final Map<Long, class_6880<class_1959>> biomeCells = new HashMap<>();
	private final PriorityQueue<ScheduledTick> scheduledTicks = new PriorityQueue<>();
	private final List<String> events = new ArrayList<>();
	private final class_2784 worldBorder = new class_2784();
	private final class_8109 damageSources = new class_8109();
	@Nullable
	private class_5455 registryManager;
	private class_6880<class_1959> defaultBiome;
	private int bottomY = -64;
	private int height = 384;
	private int seaLevel = 63;
	private int flatSurfaceY = -61;
	private long time;
	private long timeOfDay;
	private boolean raining;
	private boolean thundering;
	private boolean spawnerEditsAllowed = true;
	private long scheduleCounter;

	// The plain constructor the server and client levels call.
	protected class_1937(class_5321<class_1937> registryKey, boolean client, long seed) {
		this.registryKey = registryKey;
		this.client = client;
		this.random = class_5819.method_43049(seed);
	}

	private static class_5321<class_1937> key(String path) {
		return class_5321.method_29179(class_7924.field_41223, class_2960.method_60656(path));
	}

	// ---- level shape chosen by the server stand-in

	public class_5321<class_1937> method_27983() {
		return registryKey;
	}

	@Override
	public boolean method_8608() {
		return client;
	}

	public class_5819 method_8409() {
		return random;
	}

	@Override
	public int method_31607() {
		return bottomY;
	}

	@Override
	public int method_31600() {
		return bottomY + height - 1;
	}

	@Override
	public int method_8615() {
		return seaLevel;
	}

	public boolean isOutOfHeightLimit(int y) {
		return y < bottomY || y > method_31600();
	}

	// ---- blocks

	// Unset positions answer the flat world: bedrock at the bottom, dirt up to the surface, grass on top, air above.
	private class_2680 generated(class_2338 pos) {
		int y = pos.method_10264();
		if (isOutOfHeightLimit(y) || y > flatSurfaceY) {
			return class_2246.field_10124.method_9564();
		}
		if (y == bottomY) {
			return class_2246.field_9987.method_9564();
		}
		return y == flatSurfaceY ? class_2246.field_10219.method_9564() : class_2246.field_10566.method_9564();
	}

	@Override
	public class_2680 method_8320(class_2338 pos) {
		class_2680 state = blocks.get(pos);
		return state != null ? state : generated(pos);
	}

	@Override
	public class_3610 method_8316(class_2338 pos) {
		return method_8320(pos).method_26227();
	}

	public boolean method_8501(class_2338 pos, class_2680 state) {
		return method_8652(pos, state, 3);
	}

	// Flags: 1 notifies neighbours, 2 tells listeners (clients), 16 skips the neighbours' shape updates.
	public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
		if (isOutOfHeightLimit(pos.method_10264())) {
			return false;
		}
		pos = pos.method_10062();
		class_2680 old = method_8320(pos);
		if (old == state) {
			return false;
		}
		class_2586 oldEntity = blockEntities.get(pos);
		if (old.method_26204() != state.method_26204() && oldEntity != null) {
			oldEntity.method_66473(pos, old);
		}
		if (!client && this instanceof class_3218 serverWorld) {
			old.method_26204().method_66388(old, serverWorld, pos, false);
		}
		blocks.put(pos, state);
		if (state.method_26204() instanceof class_2237 provider) {
			class_2586 existing = blockEntities.get(pos);
			if (existing == null || !existing.method_11017().method_20526(state)) {
				if (existing != null) {
					method_8544(pos);
				}
				class_2586 created = provider.method_10123(pos, state);
				if (created != null) {
					addBlockEntity(created);
				}
			} else {
				existing.method_31664(state);
				refreshTicker(existing);
			}
		} else if (oldEntity != null) {
			method_8544(pos);
		}
		if ((flags & 2) != 0) {
			method_8413(pos, old, state, flags);
		}
		if ((flags & 1) != 0) {
			method_8452(pos, state.method_26204(), null);
		}
		if ((flags & 16) == 0) {
			// These updates recurse through method_8652 with no depth limit, unlike Minecraft,
			// which stops chained shape updates after 512 levels.
			updateNeighborShapes(pos, state, flags & ~33);
		}
		return true;
	}

	// Asks each neighbour for its state beside the changed block; a changed answer replaces it, and air breaks it.
	private void updateNeighborShapes(class_2338 pos, class_2680 state, int flags) {
		for (class_2350 direction : class_2350.values()) {
			class_2338 neighbor = pos.method_10093(direction);
			class_2680 neighborState = method_8320(neighbor);
			class_2680 updated = neighborState.method_26204().method_9559(neighborState, this, this, neighbor, direction.method_10153(), pos,
					state, random);
			if (updated == neighborState) {
				continue;
			}
			if (!updated.method_26215()) {
				method_8652(neighbor, updated, flags);
			} else if (!client) {
				method_22352(neighbor, true);
			}
		}
	}

	/**
	 * The move argument is ignored, unlike Minecraft, which adds the moved flag to the update when
	 * it is true.
	 */
	public boolean method_8650(class_2338 pos, boolean move) {
		return method_8652(pos, method_8316(pos).method_15759(), 3);
	}

	public boolean method_22352(class_2338 pos, boolean drop) {
		class_2680 state = method_8320(pos);
		if (state.method_26215()) {
			return false;
		}
		if (drop && this instanceof class_3218 serverWorld) {
			for (class_1799 stack : class_2248.method_9562(state, serverWorld, pos, method_8321(pos))) {
				class_2248.method_9577(this, pos, stack);
			}
		}
		// Minecraft also sends the block-break effect and emits a block-destroy game event here;
		// this records neither, only the update events from method_8652.
		return method_8652(pos, method_8316(pos).method_15759(), 3);
	}

	public boolean method_8651(class_2338 pos, boolean drop, @Nullable class_1297 breaker) {
		return method_22352(pos, drop);
	}

	public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
		events.add("block_update " + pos.method_23854() + " " + newState);
	}

	// Tells the six neighbours that the block at pos changed.
	public void method_8452(class_2338 pos, class_2248 sourceBlock, @Nullable class_9904 orientation) {
		// Runs each neighbour's update at once in class_2350.values() order; Minecraft routes
		// these through its neighbour updater in west, east, down, up, north, south order.
		for (class_2350 direction : class_2350.values()) {
			class_2338 neighbor = pos.method_10093(direction);
			class_2680 neighborState = method_8320(neighbor);
			neighborState.method_26204().method_9612(neighborState, this, neighbor, sourceBlock, orientation, false);
		}
	}

	public void method_8455(class_2338 pos, class_2248 block) {
		// Minecraft updates comparators beside pos and one block behind a solid neighbour; this
		// notifies only the horizontal neighbours whose block passes method_9498.
		for (class_2350 direction : class_2350.class_2353.field_11062) {
			class_2338 neighbor = pos.method_10093(direction);
			class_2680 neighborState = method_8320(neighbor);
			if (neighborState.method_26204().method_9498(neighborState)) {
				neighborState.method_26204().method_9612(neighborState, this, neighbor, block, null, false);
			}
		}
	}

	// A side is powered when the neighbour there gives weak power towards this position.
	public boolean method_49803(class_2338 pos) {
		for (class_2350 direction : class_2350.values()) {
			class_2338 neighbor = pos.method_10093(direction);
			class_2680 state = method_8320(neighbor);
			// A solid neighbour's received strong power is not consulted as it is in Minecraft, so
			// power reaching this position through a block goes unseen.
			if (state.method_26204().method_9524(state, this, neighbor, direction) > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only block shapes are tested; Minecraft's version also fails when an entity's hull collides
	 * with the box.
	 */
	public boolean method_18026(class_238 box) {
		int x0 = (int) Math.floor(box.field_1323), y0 = (int) Math.floor(box.field_1322), z0 = (int) Math.floor(box.field_1321);
		int x1 = (int) Math.floor(box.field_1320), y1 = (int) Math.floor(box.field_1325), z1 = (int) Math.floor(box.field_1324);
		for (int x = x0; x <= x1; x++) {
			for (int y = y0; y <= y1; y++) {
				for (int z = z0; z <= z1; z++) {
					class_2338 pos = new class_2338(x, y, z);
					for (class_238 local : method_8320(pos).method_26220(this, pos).boxes()) {
						if (new class_238(local.field_1323 + x, local.field_1322 + y, local.field_1321 + z, local.field_1320 + x,
								local.field_1325 + y, local.field_1324 + z).method_994(box)) {
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	// ---- block entities

	@Override
	@Nullable
	public class_2586 method_8321(class_2338 pos) {
		class_2586 be = blockEntities.get(pos);
		return be == null || be.method_11015() ? null : be;
	}

	public void addBlockEntity(class_2586 blockEntity) {
		class_2338 pos = blockEntity.method_11016();
		class_2586 previous = blockEntities.put(pos, blockEntity);
		if (previous != null && previous != blockEntity) {
			previous.method_11012();
		}
		blockEntity.method_31662(this);
		blockEntity.method_10996();
		refreshTicker(blockEntity);
	}

	@SuppressWarnings("unchecked")
	private void refreshTicker(class_2586 blockEntity) {
		class_2680 state = blockEntity.method_11010();
		class_5558<class_2586> ticker = null;
		if (state.method_26204() instanceof class_2237 provider) {
			ticker = provider.method_31645(this, state, (class_2591<class_2586>) blockEntity.method_11017());
		}
		if (ticker != null) {
			tickers.put(blockEntity.method_11016(), ticker);
		} else {
			tickers.remove(blockEntity.method_11016());
		}
	}

	public void method_8544(class_2338 pos) {
		class_2586 removed = blockEntities.remove(pos);
		tickers.remove(pos);
		if (removed != null) {
			removed.method_11012();
		}
	}

	void blockEntityChanged(class_2338 pos) {
		events.add("block_entity_changed " + pos.method_23854());
	}

	public Map<class_2338, class_2586> blockEntities() {
		return java.util.Collections.unmodifiableMap(blockEntities);
	}

	// ---- entities

	public boolean method_8649(class_1297 entity) {
		if (entity.method_31481() || entities.contains(entity)) {
			return false;
		}
		entities.add(entity);
		return true;
	}

	// Every entity this level holds; the server level answers from its own index.
	public Iterable<class_1297> entitiesInLevel() {
		entities.removeIf(class_1297::method_31481);
		return List.copyOf(entities);
	}

	public List<class_1297> method_8333(@Nullable class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
		List<class_1297> out = new ArrayList<>();
		for (class_1297 entity : entitiesInLevel()) {
			if (entity != except && !entity.method_31481() && entity.method_5829().method_994(box) && predicate.test(entity)) {
				out.add(entity);
			}
		}
		return out;
	}

	public List<class_1297> method_8335(@Nullable class_1297 except, class_238 box) {
		return method_8333(except, box, entity -> !entity.method_7325());
	}

	public <T extends class_1297> List<T> method_18467(Class<T> type, class_238 box) {
		return method_8390(type, box, entity -> !entity.method_7325());
	}

	@SuppressWarnings("unchecked")
	public <T extends class_1297> List<T> method_18023(class_1299<T> type, class_238 box, Predicate<? super T> predicate) {
		List<T> out = new ArrayList<>();
		for (class_1297 entity : entitiesInLevel()) {
			if (entity.method_5864() == type && !entity.method_31481() && entity.method_5829().method_994(box) && predicate.test((T) entity)) {
				out.add((T) entity);
			}
		}
		return out;
	}

	public List<? extends class_1657> method_18456() {
		List<class_1657> out = new ArrayList<>();
		for (class_1297 entity : entitiesInLevel()) {
			if (entity instanceof class_1657 player) {
				out.add(player);
			}
		}
		return out;
	}

	@Nullable
	public net.minecraft.server.MinecraftServer method_8503() {
		return null;
	}

	@Nullable
	public class_1297 method_8469(int id) {
		for (class_1297 entity : entitiesInLevel()) {
			if (entity.method_5628() == id) {
				return entity;
			}
		}
		return null;
	}

	public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
		List<T> out = new ArrayList<>();
		for (class_1297 entity : entitiesInLevel()) {
			if (type.isInstance(entity) && !entity.method_31481() && entity.method_5829().method_994(box)) {
				T cast = type.cast(entity);
				if (predicate.test(cast)) {
					out.add(cast);
				}
			}
		}
		return out;
	}

	public void method_8421(class_1297 entity, byte status) {
		events.add("entity_status " + entity.method_5628() + " " + status);
	}

	// ---- time, weather and environment

	public long method_8532() {
		return timeOfDay;
	}

	public void setTimeOfDay(long timeOfDay) {
		this.timeOfDay = timeOfDay;
	}

	public long method_75260() {
		return time;
	}

	public boolean method_8419() {
		return raining;
	}

	public boolean method_8546() {
		return thundering;
	}

	public void setWeather(boolean raining, boolean thundering) {
		this.raining = raining;
		this.thundering = raining && thundering;
	}

	public boolean method_8520(class_2338 pos) {
		return raining && method_23753(pos).comp_349().method_48163()
				&& pos.method_10264() >= method_8624(class_2902.class_2903.field_13203, pos.method_10263(), pos.method_10260());
	}

	public class_12206.Lookup method_75728() {
		return new class_12206.Lookup(this);
	}

	public boolean method_75001() {
		return spawnerEditsAllowed;
	}

	// Sky darkness 0..11 from time of day and weather.
	@Override
	public int method_8594() {
		long t = Math.floorMod(timeOfDay, 24000L);
		// Darkness jumps from 0 to 11 at ticks 13000 and 23000, unlike Minecraft, where it follows
		// the sun angle gradually and rain and thunder scale it.
		int dark = t >= 13000 && t < 23000 ? 11 : 0;
		if (thundering) {
			dark = Math.max(dark, 5);
		} else if (raining) {
			dark = Math.max(dark, 3);
		}
		return dark;
	}

	@Override
	public int method_22339(class_2338 pos) {
		// Sky light is all or nothing by the heightmap, and block light comes only from class_6089
		// states; unlike Minecraft, no light spreads, so a cell under a one-block overhang reads
		// 0.
		boolean sky = pos.method_10264() >= method_8624(class_2902.class_2903.field_13203, pos.method_10263(), pos.method_10260());
		int light = sky ? 15 - method_8594() : 0;
		class_2680 state = method_8320(pos);
		if (state.method_26204() instanceof class_6089) {
			light = Math.max(light, state.method_11654(class_6089.field_31187));
		}
		return light;
	}

	// The server or client level hands in its registry manager.
	public void setRegistryManager(class_5455 registryManager) {
		this.registryManager = registryManager;
	}

	@Override
	public class_5455 method_30349() {
		if (registryManager == null) {
			throw new IllegalStateException("No registry manager set on level " + registryKey);
		}
		return registryManager;
	}

	// The sky is visible when nothing above blocks movement or holds fluid.
	public boolean method_8311(class_2338 pos) {
		return pos.method_10264() >= method_8624(class_2902.class_2903.field_13203, pos.method_10263(), pos.method_10260());
	}

	// Regional difficulty grows with the level's age, up to 1.5 after 63 hours of play.
	public class_1266 method_8404(class_2338 pos) {
		// Only the level's age counts here; Minecraft's local difficulty also uses the difficulty
		// setting, the chunk's inhabited time and the moon phase, and pos is ignored.
		return new class_1266(0.75F + 0.75F * Math.min(1.0F, time / 4_536_000.0F));
	}

	public class_2784 method_8621() {
		return worldBorder;
	}

	public class_8109 method_48963() {
		return damageSources;
	}

	// ---- chunks, heights and biomes (everything is loaded: the flat world has no edge)

	public boolean method_8477(class_2338 pos) {
		return !isOutOfHeightLimit(pos.method_10264());
	}

	@Override
	public boolean method_8393(int chunkX, int chunkZ) {
		return true;
	}

	public class_2818 method_8497(int chunkX, int chunkZ) {
		return new class_2818(this, chunkX, chunkZ);
	}

	@Override
	public class_2791 method_8402(int chunkX, int chunkZ, class_2806 status, boolean create) {
		return method_8497(chunkX, chunkZ);
	}

	@Override
	public int method_8624(class_2902.class_2903 type, int x, int z) {
		// The type is ignored, so every heightmap uses the motion-blocking rule, unlike
		// Minecraft's separate world-surface and ocean-floor maps; over untouched flat ground this
		// returns -60, one above the grass.
		for (int y = method_31600(); y >= bottomY; y--) {
			class_2680 state = method_8320(new class_2338(x, y, z));
			if (state.method_51366() || !state.method_26227().method_15769()) {
				return y + 1;
			}
		}
		return bottomY;
	}

	@Override
	public class_6880<class_1959> method_23753(class_2338 pos) {
		return biomeAtCell(pos.method_10263() >> 2, pos.method_10264() >> 2, pos.method_10260() >> 2);
	}

	class_6880<class_1959> biomeAtCell(int qx, int qy, int qz) {
		class_6880<class_1959> biome = biomeCells.get(cellKey(qx, qy, qz));
		if (biome != null) {
			return biome;
		}
		if (defaultBiome == null) {
			defaultBiome = class_1972.entry(registryKey == field_25180 ? class_1972.field_9461
					: registryKey == field_25181 ? class_1972.field_9411 : class_1972.field_9451);
		}
		return defaultBiome;
	}

	void setBiomeAtCell(int qx, int qy, int qz, class_6880<class_1959> biome) {
		biomeCells.put(cellKey(qx, qy, qz), biome);
	}

	private static long cellKey(int qx, int qy, int qz) {
		return ((long) qx & 0x3FFFFFL) << 42 | ((long) qz & 0x3FFFFFL) << 20 | ((long) qy & 0xFFFFFL);
	}

	// ---- raycasts over the stored blocks

	@Override
	public class_3965 method_17742(class_3959 context) {
		class_243 from = context.method_17750();
		class_243 to = context.method_17747();
		class_243 delta = to.method_1020(from);
		double length = delta.method_1033();
		// Samples the segment every quarter block (a 10-block ray checks 41 points) instead of
		// visiting each block crossed as Minecraft does, so a block clipped only at a corner can
		// be missed.
		int steps = Math.max(1, (int) Math.ceil(length * 4.0));
		class_2338 last = null;
		for (int i = 0; i <= steps; i++) {
			class_243 point = from.method_1019(delta.method_1021((double) i / steps));
			class_2338 pos = class_2338.method_49638(point);
			if (pos.equals(last)) {
				continue;
			}
			last = pos;
			class_2680 state = method_8320(pos);
			List<class_238> boxes = new ArrayList<>(context.shapeOf(state, this, pos).boxes());
			if (context.stopsAt(state.method_26227())) {
				boxes.add(new class_238(0, 0, 0, 1, 1, 1));
			}
			class_243 best = null;
			for (class_238 local : boxes) {
				class_238 world = new class_238(local.field_1323 + pos.method_10263(), local.field_1322 + pos.method_10264(),
						local.field_1321 + pos.method_10260(), local.field_1320 + pos.method_10263(), local.field_1325 + pos.method_10264(),
						local.field_1324 + pos.method_10260());
				class_243 hit = world.method_992(from, to).orElse(null);
				if (hit != null && (best == null || hit.method_1025(from) < best.method_1025(from))) {
					best = hit;
				}
			}
			if (best != null) {
				return new class_3965(best, faceHit(best, pos), pos, false);
			}
		}
		class_243 back = from.method_1020(to);
		return class_3965.method_17778(to, nearestDirection(back), class_2338.method_49638(to));
	}

	private static class_2350 faceHit(class_243 hit, class_2338 pos) {
		double lx = hit.field_1352 - pos.method_10263(), ly = hit.field_1351 - pos.method_10264(), lz = hit.field_1350 - pos.method_10260();
		double[] dist = {ly, 1 - ly, lz, 1 - lz, lx, 1 - lx};
		class_2350[] faces = {class_2350.field_11033, class_2350.field_11036, class_2350.field_11043, class_2350.field_11035,
				class_2350.field_11039, class_2350.field_11034};
		int best = 0;
		for (int i = 1; i < 6; i++) {
			if (dist[i] < dist[best]) {
				best = i;
			}
		}
		return faces[best];
	}

	private static class_2350 nearestDirection(class_243 v) {
		class_2350 best = class_2350.field_11043;
		double bestDot = Double.NEGATIVE_INFINITY;
		for (class_2350 d : class_2350.values()) {
			double dot = v.field_1352 * d.stepX() + v.field_1351 * d.stepY() + v.field_1350 * d.stepZ();
			if (dot > bestDot) {
				bestDot = dot;
				best = d;
			}
		}
		return best;
	}

	// ---- sounds, particles, effects: recorded, not played

	public void method_43128(@Nullable class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume,
			float pitch) {
		events.add("sound " + sound + " " + category + " " + x + "," + y + "," + z + " v" + volume + " p" + pitch);
	}

	public void method_8396(@Nullable class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
		method_43128(except, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, sound, category, volume, pitch);
	}

	public void method_43129(@Nullable class_1657 except, class_1297 entity, class_3414 sound, class_3419 category, float volume, float pitch) {
		method_43128(except, entity.method_23317(), entity.method_23318(), entity.method_23321(), sound, category, volume, pitch);
	}

	public void method_8406(class_2394 particle, double x, double y, double z, double vx, double vy, double vz) {
		events.add("particle " + particle + " " + x + "," + y + "," + z);
	}

	public void method_43276(class_6880<class_5712> event, class_2338 pos, class_5712.class_7397 emitter) {
		events.add("game_event " + event.comp_349() + " " + pos.method_23854());
	}

	public void method_33596(@Nullable class_1297 entity, class_6880<class_5712> event, class_2338 pos) {
		method_43276(event, pos, class_5712.class_7397.method_43285(entity));
	}

	public void method_8517(int entityId, class_2338 pos, int progress) {
		events.add("block_breaking " + entityId + " " + pos.method_23854() + " " + progress);
	}

	// A plain explosion: removes breakable blocks within the power radius.
	public void method_8537(@Nullable class_1297 source, double x, double y, double z, float power, boolean fire, class_7867 type) {
		events.add("explosion " + x + "," + y + "," + z + " " + power + " " + type);
		if (client || type == class_7867.field_40888) {
			return;
		}
		// Unlike Minecraft, rays, blast resistance, drops, entity damage and the fire flag play no
		// part: any block with hardness from 0 up to below 50 within the radius becomes air, so
		// obsidian (50) and bedrock (-1) stay.
		int r = (int) Math.ceil(power);
		class_2338 center = class_2338.method_49637(x, y, z);
		for (class_2338 pos : class_2338.method_10097(center.method_10069(-r, -r, -r), center.method_10069(r, r, r))) {
			class_2680 state = method_8320(pos);
			if (!state.method_26215() && state.method_26214(this, pos) >= 0 && state.method_26214(this, pos) < 50.0F
					&& pos.method_10262(center) <= power * power) {
				method_8652(pos.method_10062(), class_2246.field_10124.method_9564(), 3);
			}
		}
	}

	public List<String> recordedEvents() {
		return events;
	}

	// ---- scheduled ticks and the level tick

	@Override
	public void method_64310(class_2338 pos, class_2248 block, int delay) {
		// Each call adds an entry, so one block at one position can tick twice; Minecraft's
		// scheduler drops a tick already queued for that position and block.
		scheduledTicks.add(new ScheduledTick(pos.method_10062(), block, time + Math.max(0, delay), scheduleCounter++));
	}

	// One level tick of time, scheduled block ticks and block entity tickers (entities are ticked by the level that indexes them).
	public void tickTimeAndBlocks() {
		time++;
		timeOfDay++;
		while (!scheduledTicks.isEmpty() && scheduledTicks.peek().due() <= time) {
			ScheduledTick tick = scheduledTicks.poll();
			class_2680 state = method_8320(tick.pos());
			if (state.method_26204() == tick.block() && this instanceof class_3218 serverWorld) {
				state.method_26204().method_9588(state, serverWorld, tick.pos(), random);
			}
		}
		for (Map.Entry<class_2338, class_5558<class_2586>> entry : new ArrayList<>(tickers.entrySet())) {
			class_2586 be = blockEntities.get(entry.getKey());
			if (be != null && !be.method_11015()) {
				entry.getValue().tick(this, entry.getKey(), be.method_11010(), be);
			}
		}
	}

	private record ScheduledTick(class_2338 pos, class_2248 block, long due, long order) implements Comparable<ScheduledTick> {
		@Override
		public int compareTo(ScheduledTick o) {
			return due != o.due ? Long.compare(due, o.due) : Long.compare(order, o.order);
		}
	}

	public enum class_7867 {
		field_40888,
		field_40889,
		field_40890,
		field_40891
	}
}
