/*
 * Settings for adding enchantments to loot: a master switch, plus a roll chance and a list of loot
 * table id patterns for each of armor, weapons and tools, loaded from enchantment_general.json
 * through EnchantConfigLoader.
 */
package com.welratec.merchants_spark.enchant.effect;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class EnchantmentGeneralConfig {
    public boolean enabled = true;
    /**
     * Compared against a random double in the loot listener: a roll above 0.8 skips the item.
     */
    public double cursedArmorLootChance = 0.8D;
    /**
     * A pattern ending in '*' is a prefix match in isWhitelisted, so this default covers every
     * table id that starts with minecraft:chests/.
     */
    public List<String> cursedArmorLootTableWhitelist = new ArrayList<>(List.of("minecraft:chests/*"));
    public double cursedWeaponLootChance = 0.8D;
    public List<String> cursedWeaponLootTableWhitelist = new ArrayList<>(List.of("minecraft:chests/*"));
    public double cursedToolLootChance = 0.8D;
    public List<String> cursedToolLootTableWhitelist = new ArrayList<>(List.of("minecraft:chests/*"));

    public static EnchantmentGeneralConfig load(Path configDir) {
        return EnchantConfigLoader.load(
                configDir,
                "enchantment_general.json",
                EnchantmentGeneralConfig::new,
                EnchantmentGeneralConfig.class
        );
    }
}
