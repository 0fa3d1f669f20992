/*
 * Landfall settings with defaults, loaded from landfall.json through EnchantConfigLoader;
 * LandfallEffectHandler reads them every tick to gate, deduplicate and size its speed and jump
 * effects.
 */
package com.welratec.merchants_spark.enchant.effect;

import java.nio.file.Path;
import java.util.List;

public final class LandfallConfig {
    /**
     * SERVER_FIRST_TIME keeps one shared key set; the other modes store keys on the player, and
     * PER_DAY adds a day number so chunks count again each day.
     */
    public enum ChunkDetectionMode {
        PER_PLAYER_FIRST_TIME,
        SERVER_FIRST_TIME,
        PER_DAY
    }

    public static final class LevelEffects {
        public int speedAmplifier;
        public int speedDurationSeconds;
        public int jumpAmplifier;
        public int jumpDurationSeconds;

        public LevelEffects() {
        }

        public LevelEffects(int speedAmplifier, int speedDurationSeconds, int jumpAmplifier, int jumpDurationSeconds) {
            this.speedAmplifier = speedAmplifier;
            this.speedDurationSeconds = speedDurationSeconds;
            this.jumpAmplifier = jumpAmplifier;
            this.jumpDurationSeconds = jumpDurationSeconds;
        }
    }

    public boolean enabled = true;
    public ChunkDetectionMode chunkDetectionMode = ChunkDetectionMode.PER_PLAYER_FIRST_TIME;
    /**
     * Entry 0 serves level 1, higher levels reuse the last entry, and durations are in seconds.
     */
    public List<LevelEffects> effectsByLevel = List.of(
            new LevelEffects(0, 10, 0, 5),
            new LevelEffects(0, 15, 0, 8),
            new LevelEffects(1, 15, 0, 10)
    );
    public int cooldownSeconds = 0;
    public boolean ignoreNetherEnd = false;
    public boolean requireOverworld = false;

    public static LandfallConfig load(Path configDir) {
        return EnchantConfigLoader.load(configDir, "landfall.json", LandfallConfig::new, LandfallConfig.class);
    }
}
