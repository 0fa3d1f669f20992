/*
 * Settings for ExploreEffectHandler, loaded from explore.json through EnchantConfigLoader.
 */
package com.welratec.merchants_spark.enchant.effect;

import java.nio.file.Path;
import java.util.List;

public final class ExploreConfig {
    public boolean enabled = true;
    /**
     * Entries are block ids, or tag ids prefixed with '#'; a null or empty list falls back to
     * class_2246.field_10219 in isAllowed.
     */
    public List<String> allowedBlocksToConvert = List.of("minecraft:grass_block");
    public String convertToBlock = "minecraft:dirt_path";
    /**
     * Rolled once for each new block stepped onto; a roll below 0.35 converts it.
     */
    public double chancePerStep = 0.35;
    public boolean sneakDisables = true;
    public boolean ancientSeeds = true;
    public boolean disableInClaimedChunks = false;

    public static ExploreConfig load(Path configDir) {
        return EnchantConfigLoader.load(
                configDir,
                "explore.json",
                ExploreConfig::new,
                ExploreConfig.class
        );
    }
}
