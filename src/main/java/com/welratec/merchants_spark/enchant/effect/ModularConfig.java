/*
 * Holds default modular upgrade settings; load passes modular.json, a no-argument constructor and
 * this class to EnchantConfigLoader.
 */
package com.welratec.merchants_spark.enchant.effect;

import java.nio.file.Path;
import java.util.Map;

public final class ModularConfig {
    public boolean enabled = true;
    public int maxUpgradeTiers = 5;

    /**
     * Map.of gives an immutable map, so this default cannot be changed in place.
     */
    public Map<String, Integer> durabilityBonusByMaterial = Map.of(
            "minecraft:iron_ingot", 64,
            "minecraft:gold_ingot", 48,
            "minecraft:copper_ingot", 40,
            "minecraft:diamond", 128,
            "minecraft:netherite_ingot", 256
    );

    public boolean allowNetheriteUpgrade = true;
    public boolean allowDowngrade = false;

    public static ModularConfig load(Path configDir) {
        return EnchantConfigLoader.load(configDir, "modular.json", ModularConfig::new, ModularConfig.class);
    }
}
