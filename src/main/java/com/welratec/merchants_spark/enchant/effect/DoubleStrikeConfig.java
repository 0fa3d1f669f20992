package com.welratec.merchants_spark.enchant.effect;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Configuration for the "Double Strike" enchantment.
 * <p>
 * Supports crit/non-crit behavior, optional proc chance, and PvP balancing.
 */
public final class DoubleStrikeConfig {
    /**
     * Shared pretty-printing instance keeps the generated JSON readable.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** Globally enable or disable all Double Strike effects. */
    public boolean enabled = true;

    /** Second-hit multiplier applied on critical hits. */
    public float critMultiplier = 2.0f;

    /** If true, Double Strike only triggers on critical hits. */
    public boolean onlyOnCrit = true;

    /** Chance (0..1) to proc on non-crit hits when onlyOnCrit is false. */
    public float procChance = 1.0f;

    /** Multiplier applied when targeting another player. */
    public float pvpMultiplier = 1.0f;

    /** Emit debug logs for enchantment triggers. */
    public boolean debugLog = false;

    /**
     * Loads or creates the Double Strike config under config/merchants_spark/enchantments/double_strike.json.
     */
    public static DoubleStrikeConfig load(Path configDir) {
        // Same load pattern as the other configs: create folder, write defaults once, otherwise
        // read.
        try {
            Path folder = configDir.resolve("merchants_spark").resolve("enchantments");
            Files.createDirectories(folder);
            Path file = folder.resolve("double_strike.json");

            // The first run saves and returns the default instance itself.
            if (Files.notExists(file)) {
                DoubleStrikeConfig defaults = new DoubleStrikeConfig();
                try (Writer writer = Files.newBufferedWriter(file)) {
                    GSON.toJson(defaults, writer);
                }
                return defaults;
            }

            try (Reader reader = Files.newBufferedReader(file)) {
                // Missing fields keep defaults; an empty file parses to null and falls back.
                DoubleStrikeConfig loaded = GSON.fromJson(reader, DoubleStrikeConfig.class);
                return loaded != null ? loaded : new DoubleStrikeConfig();
            }
        } catch (IOException | JsonParseException e) {
            // Any I/O or parse error returns in-memory defaults instead of stopping startup.
            e.printStackTrace();
            return new DoubleStrikeConfig();
        }
    }
}
