/*
 * Holds Ripple's settings, read through EnchantConfigLoader from ripple.json. The two lists are
 * indexed by enchantment level minus one, so level 2 uses a 0.10 chance and radius 2.
 */
package com.welratec.merchants_spark.enchant.effect;

import java.nio.file.Path;
import java.util.List;

public final class RippleConfig {
    public boolean enabled = true;
    public List<Double> procChanceByLevel = List.of(0.08D, 0.10D, 0.12D, 0.15D);
    public List<Integer> radiusByLevel = List.of(1, 2, 3, 4);
    public int cooldownSeconds = 5;
    public int maxExtraBlocks = 3;
    public boolean preventRepeatResults = true;

    public static RippleConfig load(Path configDir) {
        return EnchantConfigLoader.load(configDir, "ripple.json", RippleConfig::new, RippleConfig.class);
    }
}
