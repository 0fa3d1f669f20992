/*
 * Kinship tuning values with their defaults; load passes kinship.json, a default factory and the
 * class to EnchantConfigLoader and returns what it gives back.
 */
package com.welratec.merchants_spark.enchant.effect;

import java.nio.file.Path;

public final class KinshipConfig {
    public boolean enabled = true;
    public double procChanceOnHit = 0.20D;
    public int maxSummons = 2;
    public int summonRadius = 10;
    public int cooldownSeconds = 15;
    public double mobEnchantChance = 0.10D;

    public static KinshipConfig load(Path configDir) {
        return EnchantConfigLoader.load(configDir, "kinship.json", KinshipConfig::new, KinshipConfig.class);
    }
}
