/*
 * Loads, creates and caches merchant.json in the merchants_spark config folder using Gson with
 * pretty printing. A missing file is written from defaults(), and an existing one is parsed and
 * then patched by fillDefaults. Any failure is logged, and the caller gets defaults while the file
 * is left untouched. get() keeps the first load for all later callers. The corruption() and
 * merchant() accessors rerun fillDefaults before returning, so nulls or zeros assigned after
 * loading are repaired on each access.
 */
package com.welratec.merchants_spark.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MerchantSettingsConfig {
    private static final Logger LOG = LoggerFactory.getLogger("MerchantsSpark/MerchantSettings");
    /**
     * Pretty printing makes the generated default file readable and easy to edit by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "merchant.json";

    /**
     * Filled on the first call to get; load never reads or writes it, so a direct load call
     * returns a separate instance.
     */
    private static MerchantSettingsConfig cached;

    public Merchant merchant = new Merchant();

    private MerchantSettingsConfig() {}

    /**
     * Loads once from the Fabric config directory, and later calls return the same object even if
     * the file has changed since.
     */
    public static MerchantSettingsConfig get() {
        if (cached == null) {
            cached = load(FabricLoader.getInstance().getConfigDir());
        }
        return cached;
    }

    public static MerchantSettingsConfig load(Path configDir) {
        // Resolves to configDir/merchants_spark/merchant.json.
        Path file = configDir.resolve("merchants_spark").resolve(FILE_NAME);
        try {
            if (!Files.exists(file)) {
                // The parent folder is created first, and then the same defaults object that was
                // written is returned.
                Files.createDirectories(file.getParent());
                MerchantSettingsConfig defaults = defaults();
                try (Writer writer = Files.newBufferedWriter(file)) {
                    GSON.toJson(defaults, writer);
                }
                return defaults;
            }
            try (Reader reader = Files.newBufferedReader(file)) {
                MerchantSettingsConfig loaded = GSON.fromJson(reader, MerchantSettingsConfig.class);
                // Gson returns null for an empty file, so an empty file falls back to defaults.
                if (loaded == null) loaded = defaults();
                // Repairs nulls, non-positive numbers and empty collections in the parsed data
                // before it is used.
                loaded.fillDefaults();
                return loaded;
            }
        } catch (Exception e) {
            // Catches both IO errors and malformed JSON, and returns fresh defaults without
            // rewriting the file.
            LOG.error("Failed to load merchant settings {}; using defaults", file, e);
            return defaults();
        }
    }

    public Corruption corruption() {
        fillDefaults();
        return merchant.corruption;
    }

    public Merchant merchant() {
        fillDefaults();
        return merchant;
    }

    /**
     * Builds a new defaults() instance on every call and copies only the missing pieces from it. A
     * null merchant or corruption section is replaced whole, as are a null or empty blacklist,
     * tier map or curse pool. Radii, durations and the voice interval at zero or below are reset.
     * Boolean fields are never touched.
     */
    private void fillDefaults() {
        MerchantSettingsConfig defaults = defaults();
        if (merchant == null) merchant = defaults.merchant;
        if (merchant.corruption == null) merchant.corruption = defaults.merchant.corruption;
        if (merchant.sanctifyAreaRadius <= 0) merchant.sanctifyAreaRadius = defaults.merchant.sanctifyAreaRadius;
        if (merchant.sanctifyAreaMobBlacklist == null || merchant.sanctifyAreaMobBlacklist.isEmpty()) {
            merchant.sanctifyAreaMobBlacklist = defaults.merchant.sanctifyAreaMobBlacklist;
        }
        if (merchant.holyWaterRadius <= 0) merchant.holyWaterRadius = defaults.merchant.holyWaterRadius;
        if (merchant.holyWaterDurationTicks <= 0) merchant.holyWaterDurationTicks = defaults.merchant.holyWaterDurationTicks;
        // A colour of 0 counts as unset and is replaced by the default 0xFFF7B8.
        if (merchant.holyWaterPotionColor == 0) merchant.holyWaterPotionColor = defaults.merchant.holyWaterPotionColor;
        if (merchant.merchantAmbientVoiceIntervalTicks <= 0) {
            merchant.merchantAmbientVoiceIntervalTicks = defaults.merchant.merchantAmbientVoiceIntervalTicks;
        }
        Corruption corruption = merchant.corruption;
        Corruption defaultCorruption = defaults.merchant.corruption;
        // Only a null or empty map is replaced; a partial map is kept, and tiers missing from it
        // then get 0 from baseChance.
        if (corruption.base_chance_by_tier == null || corruption.base_chance_by_tier.isEmpty()) {
            corruption.base_chance_by_tier = defaultCorruption.base_chance_by_tier;
        }
        if (corruption.power_bonus_by_enchant == null) {
            corruption.power_bonus_by_enchant = defaultCorruption.power_bonus_by_enchant;
        } else {
            // Merges key by key so values from the file win. Example: a file with only deathtouch
            // at 0.2 keeps 0.2 and gains the other twelve defaults.
            for (Map.Entry<String, Double> entry : defaultCorruption.power_bonus_by_enchant.entrySet()) {
                corruption.power_bonus_by_enchant.putIfAbsent(entry.getKey(), entry.getValue());
            }
        }
        if (corruption.curse_pool == null || corruption.curse_pool.isEmpty()) {
            corruption.curse_pool = defaultCorruption.curse_pool;
        }
    }

    /**
     * Each call builds new maps and lists through the default helpers, so changing one result does
     * not affect another.
     */
    public static MerchantSettingsConfig defaults() {
        MerchantSettingsConfig config = new MerchantSettingsConfig();
        config.merchant = new Merchant();
        config.merchant.corruption = new Corruption();
        return config;
    }

    public static final class Merchant {
        public Corruption corruption = new Corruption();
        public boolean enableSanctifyAreaService = true;
        public int sanctifyAreaRadius = 64;
        public java.util.List<String> sanctifyAreaMobBlacklist = defaultSanctifyAreaMobBlacklist();
        public boolean sanctifyAreaAffectsSpawners = false;
        public boolean sanctifyAreaParticles = true;
        public boolean enableHolyWaterService = true;
        public int holyWaterRadius = 64;
        /**
         * 6000 ticks is five minutes at the standard 20 ticks per second.
         */
        public int holyWaterDurationTicks = 6000;
        public boolean holyWaterStopsSpawnerActivation = true;
        public boolean holyWaterStopsTrialSpawnerActivation = true;
        public int holyWaterPotionColor = 0xFFF7B8;
        public boolean holyWaterParticles = true;
        /**
         * 20 ticks per second times 60, so 1200 ticks, one minute.
         */
        public int merchantAmbientVoiceIntervalTicks = 20 * 60;
        public boolean ancient_text_spells_enabled = true;
        public boolean death_scroll_enabled = true;
        public boolean freeze_enabled = true;
        public boolean smite_enabled = true;
        public boolean rampant_growth_enabled = true;
        public boolean call_of_the_undead_enabled = true;
        public boolean adventurous_impulse_enabled = true;
        public boolean aerial_assault_enabled = true;
        public boolean fireball_enabled = true;
        public boolean ancestral_anger_enabled = true;
        public boolean another_round_enabled = true;
        public boolean reanimate_enabled = true;
        public boolean farewell_enabled = true;
        public boolean torment_of_hailfire_enabled = true;
        public boolean splendid_reclamation_enabled = true;
        public boolean crop_rotation_enabled = true;
        public boolean aetherize_enabled = true;
        public boolean rise_of_the_dark_realms_enabled = true;
    }

    public static final class Corruption {
        public boolean enabled = true;
        public Map<String, Double> base_chance_by_tier = defaultBaseChances();
        public double level_bonus_per_level_above_1 = 0.03D;
        public Map<String, Double> power_bonus_by_enchant = defaultPowerBonuses();
        public int max_curses_per_book = 2;
        public double second_curse_base_chance = 0.10D;
        public double second_curse_ally_bonus = 0.05D;
        public double second_curse_high_risk_bonus = 0.05D;
        public double high_risk_threshold = 0.30D;
        public boolean prevent_duplicate_curses = true;
        public boolean respect_incompatibilities = true;
        public boolean notify_player = false;
        public boolean visual_feedback = false;
        public List<String> curse_pool = defaultCursePool();

        /**
         * Trims and lower-cases the argument, so " Trusted " finds trusted, which is 0.12 by
         * default. Map keys must already be lower-case to match. A null or unknown tier gives 0.
         */
        public double baseChance(String tier) {
            if (base_chance_by_tier == null || tier == null) return 0.0D;
            return base_chance_by_tier.getOrDefault(tier.trim().toLowerCase(), 0.0D);
        }

        /**
         * Strips everything up to the first colon before the lookup. Example:
         * merchants_spark:deathtouch becomes deathtouch, which gives 0.15 by default. An id with
         * no colon is looked up unchanged, and an unknown id gives 0.
         */
        public double powerBonus(String enchantmentId) {
            if (power_bonus_by_enchant == null || enchantmentId == null) return 0.0D;
            String key = enchantmentId;
            int namespace = key.indexOf(':');
            if (namespace >= 0) key = key.substring(namespace + 1);
            return power_bonus_by_enchant.getOrDefault(key, 0.0D);
        }
    }

    /**
     * LinkedHashMap keeps insertion order, so a written default file lists the tiers in this
     * order.
     */
    private static Map<String, Double> defaultBaseChances() {
        Map<String, Double> map = new LinkedHashMap<>();
        map.put("stranger", 0.02D);
        map.put("familiar", 0.05D);
        map.put("favored", 0.08D);
        map.put("trusted", 0.12D);
        map.put("ally", 0.18D);
        return map;
    }

    private static Map<String, Double> defaultPowerBonuses() {
        Map<String, Double> map = new LinkedHashMap<>();
        map.put("totem_armor", 0.10D);
        map.put("deathtouch", 0.15D);
        map.put("infect", 0.10D);
        map.put("ward", 0.08D);
        map.put("reach", 0.08D);
        map.put("feather", 0.08D);
        map.put("afterlife", 0.08D);
        map.put("detain", 0.08D);
        map.put("annihilator", 0.06D);
        map.put("double_strike", 0.06D);
        map.put("lifelink", 0.06D);
        map.put("stun", 0.06D);
        map.put("cascade", 0.06D);
        return map;
    }

    /**
     * Curse ids keep their namespace, unlike the keys of power_bonus_by_enchant.
     */
    private static List<String> defaultCursePool() {
        List<String> pool = new ArrayList<>();
        pool.add("minecraft:binding_curse");
        pool.add("minecraft:vanishing_curse");
        pool.add("merchants_spark:provoke");
        pool.add("merchants_spark:spectacle");
        pool.add("merchants_spark:dredge");
        pool.add("merchants_spark:convoke");
        pool.add("merchants_spark:madness");
        pool.add("merchants_spark:echo");
        pool.add("merchants_spark:backfire");
        pool.add("merchants_spark:champion");
        return pool;
    }

    /**
     * Used whole whenever the configured list is null or empty; a non-empty list from the file is
     * kept exactly as given.
     */
    private static List<String> defaultSanctifyAreaMobBlacklist() {
        List<String> mobs = new ArrayList<>();
        mobs.add("minecraft:blaze");
        mobs.add("minecraft:bogged");
        mobs.add("minecraft:breeze");
        mobs.add("minecraft:cave_spider");
        mobs.add("minecraft:creaking");
        mobs.add("minecraft:creeper");
        mobs.add("minecraft:drowned");
        mobs.add("minecraft:enderman");
        mobs.add("minecraft:endermite");
        mobs.add("minecraft:evoker");
        mobs.add("minecraft:ghast");
        mobs.add("minecraft:guardian");
        mobs.add("minecraft:hoglin");
        mobs.add("minecraft:husk");
        mobs.add("minecraft:illusioner");
        mobs.add("minecraft:magma_cube");
        mobs.add("minecraft:phantom");
        mobs.add("minecraft:piglin");
        mobs.add("minecraft:piglin_brute");
        mobs.add("minecraft:pillager");
        mobs.add("minecraft:ravager");
        mobs.add("minecraft:shulker");
        mobs.add("minecraft:silverfish");
        mobs.add("minecraft:skeleton");
        mobs.add("minecraft:slime");
        mobs.add("minecraft:spider");
        mobs.add("minecraft:stray");
        mobs.add("minecraft:vex");
        mobs.add("minecraft:vindicator");
        mobs.add("minecraft:witch");
        mobs.add("minecraft:wither_skeleton");
        mobs.add("minecraft:zoglin");
        mobs.add("minecraft:zombie");
        mobs.add("minecraft:zombie_villager");
        mobs.add("minecraft:zombified_piglin");
        return mobs;
    }
}
