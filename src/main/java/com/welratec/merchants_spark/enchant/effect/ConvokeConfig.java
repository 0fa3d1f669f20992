/*
 * Holds the Convoke settings, loaded from convoke.json through EnchantConfigLoader with the
 * no-argument constructor supplying the field defaults.
 */
package com.welratec.merchants_spark.enchant.effect;

import java.nio.file.Path;
import java.util.List;

public final class ConvokeConfig {
    public boolean enabled = true;
    /**
     * Indexed by level minus one; levels past the end use the last entry.
     */
    public List<Integer> radiusByLevel = List.of(16, 32, 50);
    public int maxEntitiesAffected = 16;
    public int chaseDurationSeconds = 10;
    public int cooldownSeconds = 15;
    public double pullStrength = 0.35;

    public static ConvokeConfig load(Path configDir) {
        return EnchantConfigLoader.load(configDir, "convoke.json", ConvokeConfig::new, ConvokeConfig.class);
    }
}
