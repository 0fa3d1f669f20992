/*
 * Settings for the Cascade effect, loaded from cascade.json through EnchantConfigLoader: per-level
 * chance and roll-count lists, a floor below which rolls are skipped, and whether repeat rewards
 * and tools with the two excluded enchantments are allowed.
 */
package com.welratec.merchants_spark.enchant.effect;

import java.nio.file.Path;
import java.util.List;

public final class CascadeConfig {

    public boolean enabled = true;
    public double baseChance = 0.1D;
    /**
     * Lists are indexed by level minus one, and levels beyond the end reuse the last entry.
     */
    public List<Double> chanceByLevel = List.of(0.1D, 0.12D, 0.14D, 0.16D, 0.18D, 0.2D);
    public List<Integer> rerollsByLevel = List.of(1, 2, 3, 4, 5, 6);
    public double minChanceToAccept = 0.01D;
    public boolean preventRepeatResults = true;
    public boolean allowSilkTouch = false;
    public boolean allowFortune = false;

    public static CascadeConfig load(Path configDir) {
        return EnchantConfigLoader.load(configDir, "cascade.json", CascadeConfig::new, CascadeConfig.class);
    }
}
