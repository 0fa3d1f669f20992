// Stand-in for Minecraft's SpawnHelper (host, not rebuilt): the per-tick spawn census and its mob caps.
package net.minecraft;

import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.util.List;

public final class class_1948 {
	private static final class_1299<?>[] MONSTERS = {class_1299.field_6051, class_1299.field_6137, class_1299.field_6046, class_1299.field_6079};
	private static final int CHUNKS_PER_PLAYER = 17 * 17;

	private class_1948() {
	}

	/**
	 * One natural spawn pass of the monster group (run by the server level each tick): while the group is below its cap,
	 * one try per player at a random surface spot 24 to 64 blocks away that is dark enough; the mob is placed only when
	 * the spawn check passes.
	 */
	public static void spawnMonsters(class_3218 world) {
		List<class_3222> players = world.method_18456();
		if (players.isEmpty()) {
			return;
		}
		Object2IntOpenHashMap<class_1311> counts = new Object2IntOpenHashMap<>();
		for (class_1297 entity : world.method_27909()) {
			if (entity instanceof class_1308 && entity.method_5805()) {
				counts.addTo(entity.method_5864().method_5891(), 1);
			}
		}
		class_5262 info = new class_5262(CHUNKS_PER_PLAYER * players.size(), counts);
		class_5819 random = world.method_8409();
		for (class_3222 player : players) {
			if (!info.method_27826(class_1311.field_6302)) {
				return;
			}
			int dx = random.method_43048(129) - 64;
			int dz = random.method_43048(129) - 64;
			if (dx * dx + dz * dz < 24 * 24) {
				continue;
			}
			int x = player.method_24515().method_10263() + dx;
			int z = player.method_24515().method_10260() + dz;
			class_2338 pos = new class_2338(x, world.method_8624(class_2902.class_2903.field_13203, x, z), z);
			if (world.method_22339(pos) > random.method_43048(8)) {
				continue;
			}
			// Unlike Minecraft, which spawns per chunk in packs from the biome's spawn list, this
			// stub tries once per player with four fixed types.
			class_1299<?> type = MONSTERS[random.method_43048(MONSTERS.length)];
			if (!(type.method_5888(world, null, pos, class_3730.field_16459, false, false) instanceof class_1308 mob)) {
				continue;
			}
			if (method_24934(world, mob, mob.method_5858(player))) {
				world.method_8649(mob);
				counts.addTo(class_1311.field_6302, 1);
			}
		}
	}

	/** Whether a mob made for a natural spawn is placed: within the 128-block despawn range of the nearest player, on a free spot. */
	private static boolean method_24934(class_3218 world, class_1308 entity, double squaredDistance) {
		return squaredDistance <= 128.0 * 128.0 && world.method_8320(entity.method_24515()).method_26215();
	}

	// Counts per spawn group over the spawnable chunks; a group is below cap while count < capacity * chunks / 289.
	public static class class_5262 {
		private final int field_24394;
		private final Object2IntOpenHashMap<class_1311> field_24395;

		public class_5262(int spawningChunkCount, Object2IntOpenHashMap<class_1311> groupToCount) {
			this.field_24394 = spawningChunkCount;
			this.field_24395 = groupToCount;
		}

		public boolean method_27826(class_1311 group) {
			int cap = group.method_6134() * field_24394 / 289;
			return field_24395.getInt(group) < cap;
		}
	}
}
