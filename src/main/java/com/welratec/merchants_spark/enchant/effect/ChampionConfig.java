/*
 * Settings for the Champion effect, loaded from champion.json through EnchantConfigLoader. They
 * cover the event cooldown, the spawn and health multipliers, the chance of the extra illager, the
 * trial and phantom thresholds, and the event names the handler picks from.
 */
package com.welratec.merchants_spark.enchant.effect;

import java.nio.file.Path;
import java.util.List;

public final class ChampionConfig {

    public boolean enabled = true;
    public int randomEventCooldownMinutes = 15;
    public double pillagerSpawnMultiplier = 2.0D;
    public double raidWaveMultiplier = 2.0D;
    public double raidHealthMultiplier = 1.5D;
    public double randomIllagerChance = 0.35D;
    public int trialCompletionMinSeconds = 30;
    public int phantomMinLevel = 5;
    public int phantomSpawnIntervalSeconds = 60;
    /**
     * Names are upper-cased before matching, and any name other than RAID or PATROL takes the same
     * path as AMBUSH.
     */
    public List<String> eventTypesEnabled = List.of("RAID", "AMBUSH", "PATROL");

    public static ChampionConfig load(Path configDir) {
        return EnchantConfigLoader.load(configDir, "champion.json", ChampionConfig::new, ChampionConfig.class);
    }
}
