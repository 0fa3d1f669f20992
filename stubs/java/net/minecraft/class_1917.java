// Stand-in for Minecraft's MobSpawnerLogic (host, not rebuilt): a monster spawner's countdown, its spawn data (the saved
// entity it spawns) and the mobs it spawns around its block.
package net.minecraft;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public abstract class class_1917 {
	// A compound as it is, through the NBT ops the saved-data views work in.
	private static final Codec<class_2487> COMPOUND = Codec.of(new Codec.Encoding<>() {
		@SuppressWarnings("unchecked")
		public <T> DataResult<T> encode(class_2487 value, DynamicOps<T> ops) {
			return ops == class_2509.field_11560 ? DataResult.success((T) value.method_10707()) : DataResult.error(() -> "Not NBT: " + ops);
		}
	}, new Codec.Decoding<>() {
		public <T> DataResult<class_2487> decode(DynamicOps<T> ops, T input) {
			return input instanceof class_2487 compound ? DataResult.success(compound.method_10707()) : DataResult.error(() -> "Not a compound: " + input);
		}
	});
	private static final int MIN_DELAY = 200;
	private static final int MAX_DELAY = 800;
	private static final int SPAWN_COUNT = 4;
	private static final int SPAWN_RANGE = 4;
	private static final double PLAYER_RANGE = 16.0;

	// SpawnData: {entity: the saved entity, id included}; null while the spawner is empty.
	private class_2487 spawnData;
	private int spawnDelay = 20;

	public void setEntityType(class_1299<?> type) {
		class_2487 entity = new class_2487();
		entity.method_10582("id", class_1299.method_5890(type).toString());
		this.spawnData = new class_2487();
		this.spawnData.method_10566("entity", entity);
	}

	public void readForStandIn(class_11368 view) {
		this.spawnData = view.method_71426("SpawnData", COMPOUND).orElse(this.spawnData);
	}

	public void writeForStandIn(class_11372 view) {
		view.method_71477("SpawnData", COMPOUND, this.spawnData);
	}

	public int spawnDelay() {
		return this.spawnDelay;
	}

	/** Counts down while a player is within 16 blocks; at zero spawns up to four mobs around the block and draws a new delay. */
	public void method_8285(class_3218 world, class_2338 pos) {
		if (this.spawnData == null || !isPlayerInRange(world, pos)) {
			return;
		}
		if (this.spawnDelay > 0) {
			this.spawnDelay--;
			return;
		}
		class_5819 random = world.method_8409();
		class_2487 data = this.spawnData.method_68568("entity");
		class_1299<?> type = data.method_10558("id").flatMap(id -> class_7923.field_41177.method_17966(class_2960.method_60654(id))).orElse(null);
		// Unlike Minecraft, every mob is added without checking for free space or spawn rules.
		// There is also no cap of six nearby mobs.
		for (int i = 0; type != null && i < SPAWN_COUNT; i++) {
			class_1297 entity = type.method_5883(world, class_3730.field_16469);
			if (entity == null) {
				break;
			}
			// Each one is loaded from the saved entity, then placed around the block.
			try (class_8942.class_11340 reporter = new class_8942.class_11340(new class_8942.class_11336() {
			}, LogUtils.getLogger())) {
				entity.loadForStandIn(class_11352.method_71417(reporter, world.method_30349(), data));
			}
			entity.method_5814(pos.method_10263() + (random.method_43058() - random.method_43058()) * SPAWN_RANGE + 0.5,
					pos.method_10264() + random.method_43048(3) - 1, pos.method_10260() + (random.method_43058() - random.method_43058()) * SPAWN_RANGE + 0.5);
			world.method_8649(entity);
		}
		this.spawnDelay = MIN_DELAY + random.method_43048(MAX_DELAY - MIN_DELAY);
	}

	private static boolean isPlayerInRange(class_3218 world, class_2338 pos) {
		for (class_3222 player : world.method_18456()) {
			if (player.method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5) < PLAYER_RANGE * PLAYER_RANGE) {
				return true;
			}
		}
		return false;
	}
}
