/*
 * Hexproof settings with defaults, loaded from hexproof.json through EnchantConfigLoader with a
 * no-argument factory and the target class.
 */
package com.welratec.merchants_spark.enchant.effect;

import java.nio.file.Path;

public final class HexproofConfig {

    public boolean enabled = true;
    public double resistChance = 0.5d;
    public boolean miningFatigueBypasses = true;

    public static HexproofConfig load(Path configDir) {
        return EnchantConfigLoader.load(configDir, "hexproof.json", HexproofConfig::new, HexproofConfig.class);
    }
}
