package com.welratec.merchants_spark.enchant.effect;

import java.nio.file.Path;
import java.util.List;

/** Configuration for Detain targeting and behavior. */
public final class DetainConfig {
    /** Master toggle. */
    public boolean enabled = true;

    /** Whether detained mobs should stop AI entirely. */
    public boolean disablesAI = true;

    /** Whether detained mobs lose their attack target. */
    public boolean disablesAttacks = true;

    /** Whether fence ties are allowed in addition to carried leashes. */
    public boolean allowFenceTie = false;

    /** Distance in blocks before the leash snap behavior triggers. */
    public double maxDistanceBeforeSnap = 12.0;

    /** Blacklisted entity types or tags. */
    public List<String> blacklistedEntities = List.of("#minecraft:raiders");

    /** Optional duration in seconds. 0 means permanent. */
    public int durationSeconds = 0;

    /** Loads or creates the Detain config. */
    public static DetainConfig load(Path configDir) {
        // Loading, default creation and fallback behaviour are delegated to the shared loader.
        return EnchantConfigLoader.load(configDir, "detain.json", DetainConfig::new, DetainConfig.class);
    }
}
