/*
 * Horsemanship settings with defaults, loaded from horsemanship.json through EnchantConfigLoader.
 */
package com.welratec.merchants_spark.enchant.effect;

import java.nio.file.Path;
import java.util.List;

public final class HorsemanshipConfig {

    public boolean enabled = true;
    public double speedMultiplier = 1.35d;
    public double jumpMultiplier = 1.0d;
    public boolean allowSpiderRiding = true;
    public double hostileMountChance = 0.12d;

    /**
     * Both lists hold namespaced entity ids as strings. The defaults built with List.of cannot be
     * modified in place.
     */
    public List<String> playerRideWhitelist = List.of(
            "minecraft:spider",
            "minecraft:ravager"
    );

    public List<String> allowedMounts = List.of(
            "minecraft:spider",
            "minecraft:horse",
            "minecraft:pig",
            "minecraft:strider",
            "minecraft:ravager"
    );

    public static HorsemanshipConfig load(Path configDir) {
        return EnchantConfigLoader.load(configDir, "horsemanship.json", HorsemanshipConfig::new, HorsemanshipConfig.class);
    }
}
