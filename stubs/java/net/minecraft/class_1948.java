// Stand-in for Minecraft's SpawnHelper (host, not rebuilt): the per-tick spawn census and its mob caps.
package net.minecraft;

import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

public final class class_1948 {
	private class_1948() {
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
