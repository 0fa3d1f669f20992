package com.welratec.merchants_spark.enchant.effect;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Configuration for the "Deathtouch" enchantment.
 * <p>
 * Controls lethal melee behavior, execution rules, blacklist handling, and durability cost.
 */
public final class DeathtouchConfig {

    /**
     * Pretty printing keeps the generated file readable for hand editing; the instance is shared
     * because Gson is stateless after creation.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** Globally enable or disable all Deathtouch effects. */
    public boolean enabled = true;

    /** Whether Deathtouch may execute players. */
    public boolean allowOnPlayers = false;

    /** Allow Deathtouch to instantly kill boss-tier mobs. */
    public boolean deathtouchAffectsBosses = false;

    /** Kill mode: INSTANT or EXECUTE_BELOW_HEALTH_PERCENT. */
    public String killMode = "INSTANT";

    /** Health threshold (0..1) used when killMode is EXECUTE_BELOW_HEALTH_PERCENT. */
    public float executeThreshold = 0.25f;

    /** Use percent durability cost instead of flat durability damage. */
    public boolean usePercentDurabilityCost = false;

    /** Durability cost percentage if usePercentDurabilityCost is true (0..1). */
    public float durabilityCost = 0.20f;

    /** Flat durability damage if usePercentDurabilityCost is false. */
    public int durabilityCostFlat = 50;

    /** Entity type ids or #tags that should never receive deathtouch execution. */
    public List<String> blacklistedMobs = new ArrayList<>(List.of(
            "minecraft:ender_dragon",
            "minecraft:wither",
            "minecraft:warden",
            "minecraft:elder_guardian",
            "#merchants_spark:deathtouch_immune"
    ));

    /** Send debug chat messages to the attacking player for enchantment triggers. */
    public boolean debugLog = false;

    /**
     * Loads or creates the Deathtouch config under config/merchants_spark/enchantments/deathtouch.json.
     */
    public static DeathtouchConfig load(Path configDir) {
        try {
            // Creating the directory chain first lets the default write below succeed on a fresh
            // install where neither folder exists yet.
            Path folder = configDir.resolve("merchants_spark").resolve("enchantments");
            Files.createDirectories(folder);
            Path file = folder.resolve("deathtouch.json");

            // A missing file is written once with defaults and those same defaults are returned,
            // so the first run behaves exactly like the saved file.
            if (Files.notExists(file)) {
                DeathtouchConfig defaults = new DeathtouchConfig();
                try (Writer writer = Files.newBufferedWriter(file)) {
                    GSON.toJson(defaults, writer);
                }
                return defaults;
            }

            try (Reader reader = Files.newBufferedReader(file)) {
                // Fields absent from the JSON keep their field initializer values; an empty file
                // makes Gson return null, which falls back to defaults.
                DeathtouchConfig loaded = GSON.fromJson(reader, DeathtouchConfig.class);
                return loaded != null ? loaded : new DeathtouchConfig();
            }
        } catch (IOException | JsonParseException e) {
            // Any read or write failure yields an in-memory default config instead of aborting mod
            // startup; nothing is written back in that case.
            e.printStackTrace();
            return new DeathtouchConfig();
        }
    }
}
