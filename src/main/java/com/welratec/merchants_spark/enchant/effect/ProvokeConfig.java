/*
 * Holds the Provoke settings that ProvokeEffectHandler reads; load hands EnchantConfigLoader the
 * file name, a defaults factory and the class to parse into.
 */
package com.welratec.merchants_spark.enchant.effect;

import java.nio.file.Path;

/**
 * Provoke configuration: mob detection and stat multipliers.
 */
public final class ProvokeConfig {
    public boolean enabled = true;
    public double mobDetectionRangeMultiplier = 4.0;
    public double mobDamageMultiplier = 0.5;
    public double mobSpeedMultiplier = 0.3;
    public boolean glowingOnMobs = true;
    public double mobGlowRange = 15.0;
    public double mobEnchantChance = 0.04;

    public static ProvokeConfig load(Path configDir) {
        return EnchantConfigLoader.load(configDir, "provoke.json", ProvokeConfig::new, ProvokeConfig.class);
    }
}
