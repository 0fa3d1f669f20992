/*
 * Holds Afterlife enchant settings with field defaults. load passes EnchantConfigLoader the file
 * name, a default constructor and the class to parse into.
 */
package com.welratec.merchants_spark.enchant.effect;

import java.nio.file.Path;

public final class AfterlifeConfig {

    public boolean enabled = true;

    public int spectatorSeconds = 3;
    public int invulnerableOnReturnSeconds = 5;

    public boolean consumeEnchantOnTrigger = false;

    public int guardianRadius = 12;

    public static AfterlifeConfig load(Path configDir) {
        return EnchantConfigLoader.load(
                configDir,
                "afterlife.json",
                AfterlifeConfig::new,
                AfterlifeConfig.class
        );
    }
}
