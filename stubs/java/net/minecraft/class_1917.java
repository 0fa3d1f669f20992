// Stand-in for Minecraft's MobSpawnerLogic (host, not rebuilt): a monster spawner's countdown and the mobs it spawns around its block.
package net.minecraft;

public abstract class class_1917 {
	private static final int MIN_DELAY = 200;
	private static final int MAX_DELAY = 800;
	private static final int SPAWN_COUNT = 4;
	private static final int SPAWN_RANGE = 4;
	private static final double PLAYER_RANGE = 16.0;

	private class_1299<?> entityType;
	private int spawnDelay = 20;

	public void setEntityType(class_1299<?> type) {
		this.entityType = type;
	}

	public int spawnDelay() {
		return this.spawnDelay;
	}

	/** Counts down while a player is within 16 blocks; at zero spawns up to four mobs around the block and draws a new delay. */
	public void method_8285(class_3218 world, class_2338 pos) {
		if (this.entityType == null || !isPlayerInRange(world, pos)) {
			return;
		}
		if (this.spawnDelay > 0) {
			this.spawnDelay--;
			return;
		}
		class_5819 random = world.method_8409();
		for (int i = 0; i < SPAWN_COUNT; i++) {
			class_1297 entity = this.entityType.method_5883(world, class_3730.field_16469);
			if (entity == null) {
				break;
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
