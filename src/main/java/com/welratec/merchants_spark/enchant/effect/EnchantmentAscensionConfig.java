/*
 * Holds the ascension switch and the level ceiling; load passes the file name
 * enchantment_ascension.json, the constructor and the class to EnchantConfigLoader.load.
 */
package com.welratec.merchants_spark.enchant.effect;

import java.nio.file.Path;

public final class EnchantmentAscensionConfig {
    public boolean enabled = true;
    public int maxAscendedEnchantLevel = 10;

    public static EnchantmentAscensionConfig load(Path configDir) {
        return EnchantConfigLoader.load(
                configDir,
                "enchantment_ascension.json",
                EnchantmentAscensionConfig::new,
                EnchantmentAscensionConfig.class
        );
    }
}
