/*
 * Loads the Shadow settings from merchants_spark/enchantments/shadow.json under the given config
 * directory. On first run it creates the folders and writes pretty-printed defaults.
 * ShadowEffectHandler reads the public fields directly each time it checks them.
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
import java.util.ArrayList;
import java.util.List;

/**
 * Configuration for Shadow enchantment.
 */
public final class ShadowConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public boolean enabled = true;
    public boolean onlyWhileSneaking = true;
    /**
     * ShadowEffectHandler reads this as seconds at 20 ticks each, so 5 gives a 100-tick break; 0
     * or below turns the break off.
     */
    public int breaksOnAttackSeconds = 5;
    public int breaksOnBlockBreakSeconds = 3;
    public float mobDetectionRangeMultiplier = 0.0f; // 0.25 = quarter, 1 = full, 0 = undetectable (disabled)
    /**
     * Entries starting with # name an entity-type tag and others name an entity id; blank or
     * unparsable entries are skipped when matching.
     */
    public List<String> ignoredMobs = new ArrayList<>(List.of("#merchants_spark:shadow_ignored"));
    public boolean debugLog = false;

    public static ShadowConfig load(Path configDir) {
        try {
            Path folder = configDir.resolve("merchants_spark").resolve("enchantments");
            Files.createDirectories(folder);
            Path file = folder.resolve("shadow.json");
            if (Files.notExists(file)) {
                ShadowConfig defaults = new ShadowConfig();
                try (Writer writer = Files.newBufferedWriter(file)) {
                    GSON.toJson(defaults, writer);
                }
                return defaults;
            }
            try (Reader reader = Files.newBufferedReader(file)) {
                ShadowConfig loaded = GSON.fromJson(reader, ShadowConfig.class);
                // Gson returns null for an empty file, and that case falls back to a fresh default
                // object.
                return loaded != null ? loaded : new ShadowConfig();
            }
        } catch (IOException | JsonParseException e) {
            // Any IO or parse failure falls back to defaults in memory without rewriting the file.
            e.printStackTrace();
            return new ShadowConfig();
        }
    }
}
