// Stand-in for Minecraft's TrialSpawnerLogic (host, not rebuilt): a trial spawner's wave — mobs spawned while players are near, then a cooldown.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_8967 {
	private static final int MOBS_PER_WAVE = 6;
	private static final int TICKS_BETWEEN_SPAWNS = 40;
	private static final int COOLDOWN_TICKS = 36000;
	private static final double PLAYER_RANGE = 14.0;

	private final List<class_1297> spawnedMobs = new ArrayList<>();
	private class_1299<?> entityType;
	private int spawnedThisWave;
	private long nextSpawnTick;
	private long cooldownEndTick;

	public void setEntityType(class_1299<?> type) {
		this.entityType = type;
	}

	public int spawnedThisWave() {
		return this.spawnedThisWave;
	}

	/** Spawns one mob every 40 ticks while a player is near, six a wave; when the wave is spawned and slain a cooldown starts. */
	public void method_55253(class_3218 world, class_2338 pos, boolean ominous) {
		long now = world.method_75260();
		if (this.entityType == null || now < this.cooldownEndTick) {
			return;
		}
		this.spawnedMobs.removeIf(mob -> !mob.method_5805());
		if (this.spawnedThisWave >= MOBS_PER_WAVE) {
			if (this.spawnedMobs.isEmpty()) {
				this.spawnedThisWave = 0;
				this.cooldownEndTick = now + COOLDOWN_TICKS;
			}
			return;
		}
		if (now < this.nextSpawnTick || !isPlayerInRange(world, pos)) {
			return;
		}
		class_1297 mob = this.entityType.method_5883(world, class_3730.field_16469);
		if (mob == null) {
			return;
		}
		class_5819 random = world.method_8409();
		mob.method_5814(pos.method_10263() + 0.5 + random.method_43048(9) - 4, pos.method_10264() + 1, pos.method_10260() + 0.5 + random.method_43048(9) - 4);
		world.method_8649(mob);
		this.spawnedMobs.add(mob);
		this.spawnedThisWave++;
		this.nextSpawnTick = now + TICKS_BETWEEN_SPAWNS;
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
