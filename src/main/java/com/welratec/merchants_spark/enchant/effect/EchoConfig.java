/*
 * Holds the Echo enchantment's settings: per-action switches, per-level proc chances, a cooldown
 * in seconds and block whitelist and blacklist entries. load goes through EnchantConfigLoader with
 * echo.json, so keys missing from an existing file are filled from these defaults and written
 * back.
 */
package com.welratec.merchants_spark.enchant.effect;

import java.nio.file.Path;
import java.util.List;

public final class EchoConfig {
    public boolean enabled = true;
    public List<Double> procChanceByLevel = List.of(0.20d, 0.30d, 0.40d);
    public int cooldownSeconds = 3;
    public boolean repeatPlaceEnabled = true;
    public boolean repeatConsumeEnabled = true;
    public boolean repeatAttackEnabled = true;
    public boolean repeatOpenCloseEnabled = true;
    /**
     * An empty whitelist means no whitelist check; an empty blacklist excludes nothing.
     */
    public java.util.List<String> blockWhitelist = java.util.List.of();
    public java.util.List<String> blockBlacklist = java.util.List.of();

    public static EchoConfig load(Path configDir) {
        return EnchantConfigLoader.load(configDir, "echo.json", EchoConfig::new, EchoConfig.class);
    }
}
