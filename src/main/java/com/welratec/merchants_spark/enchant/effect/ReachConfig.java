/*
 * Holds the Reach settings and loads them with Gson from merchants_spark/enchantments/reach.json.
 * When the file is missing, the defaults are written to it and returned. The defaults are also
 * returned when the file is empty or when reading or parsing fails, after printing the stack trace
 * for failures.
 */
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
 * Reach enchantment configuration: extended block interaction range.
 */
public final class ReachConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Keys missing from the JSON keep these initial values, because Gson creates the instance
     * through the no-argument constructor.
     */
    public boolean enabled = true;
    public double blockReachBonusPerLevel = 1.0; // Bonus to interaction distance per level
    public int maxLevelTable = 2;
    public int maxLevelMerchant = 5;
    public boolean disableWhenHoldingWeapon = true;
    public boolean affectsBreakDistance = true;
    public double breakReachMultiplier = 1.0;
    public boolean debugLog = false;

    public static ReachConfig load(Path configDir) {
        try {
            Path dir = configDir.resolve("merchants_spark").resolve("enchantments");
            Files.createDirectories(dir);
            Path file = dir.resolve("reach.json");
            if (Files.notExists(file)) {
                ReachConfig def = new ReachConfig();
                try (Writer writer = Files.newBufferedWriter(file)) {
                    GSON.toJson(def, writer);
                }
                return def;
            }
            try (Reader reader = Files.newBufferedReader(file)) {
                ReachConfig loaded = GSON.fromJson(reader, ReachConfig.class);
                return loaded != null ? loaded : new ReachConfig();
            }
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            return new ReachConfig();
        }
    }
}
