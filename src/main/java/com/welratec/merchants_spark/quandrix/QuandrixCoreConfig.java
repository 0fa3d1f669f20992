/*
 * Loads the Quandrix core settings from a pretty-printed JSON file under the given config
 * directory, and creates that file from the field defaults on first run. On later runs the file's
 * tree is deep-merged over a tree built from a fresh default instance, so missing keys take
 * default values and present keys keep theirs. The merged tree is rewritten only when it differs
 * from the file, then bound onto the public fields.
 */
package com.welratec.merchants_spark.quandrix;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

public final class QuandrixCoreConfig {
    /**
     * Static, so Gson leaves it out when instance fields are written to or read from JSON.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public boolean enabled = true;

    public double fractalAnimalSpawnChance = 0.08D;
    public double fractalAnimalOpacity = 0.25D;
    public double fractalAnimalGlowIntensity = 0.12D;
    public double fractalAnimalColorSpeed = 0.0015D;

    public int growthBonusRadius = 48;
    public int growthBonusRandomTicksPerBeacon = 24;
    public int growthBonusIntervalTicks = 20;

    public double allaySpawnChance = 0.03D;
    public int allaySpawnCheckIntervalTicks = 600;
    public int allaySpawnRadius = 32;
    public int maxNearbyAllays = 4;

    public double miningBonusChance = 1.0D;
    public int effectCheckIntervalTicks = 100;
    public int luckEffectDurationTicks = 1200;
    public int luckEffectRefreshIntervalTicks = 600;

    public int coreHeartbeatTtlTicks = 40;
    public int beaconParticleIntervalTicks = 10;
    public int hostileWorldResponseIntervalTicks = 40;
    public double hostileMobHealthBonus = 0.25D;
    public double antiFractalSpawnChance = 0.12D;
    public double piglinPortalSpawnChance = 0.08D;

    public static QuandrixCoreConfig load(Path configDir) {
        Path path = configDir.resolve("merchants_spark").resolve("quandrix_core.json");
        try {
            // The directories are created before any file access, so a missing merchants_spark
            // folder is not itself a failure.
            Files.createDirectories(path.getParent());
            if (Files.notExists(path)) {
                QuandrixCoreConfig defaults = new QuandrixCoreConfig();
                try (Writer writer = Files.newBufferedWriter(path)) {
                    GSON.toJson(defaults, writer);
                }
                return defaults;
            }

            try (Reader reader = Files.newBufferedReader(path)) {
                JsonElement loadedTree = JsonParser.parseReader(reader);
                // A file holding only {"enabled": false} yields enabled false and every other
                // field at its default.
                JsonElement mergedTree = merge(GSON.toJsonTree(new QuandrixCoreConfig()), loadedTree);
                // Write back when defaults added keys missing from the file
                if (!mergedTree.equals(loadedTree)) {
                    try (Writer writer = Files.newBufferedWriter(path)) {
                        GSON.toJson(mergedTree, writer);
                    }
                }

                QuandrixCoreConfig loaded = GSON.fromJson(mergedTree, QuandrixCoreConfig.class);
                return loaded == null ? new QuandrixCoreConfig() : loaded;
            }
        } catch (IOException | JsonParseException | NumberFormatException e) {
            // Any read, write or parse failure falls back to in-memory defaults; the file is left
            // as it was.
            e.printStackTrace();
            return new QuandrixCoreConfig();
        }
    }

    // Deep-merges objects key by key; loaded values win, defaults fill in nulls and missing keys
    private static JsonElement merge(JsonElement defaults, JsonElement loaded) {
        if (defaults == null || defaults.isJsonNull()) {
            // Reached for keys the defaults lack, so unknown keys in the file are kept and survive
            // a write-back.
            return loaded == null ? JsonParser.parseString("null") : loaded.deepCopy();
        }
        if (loaded == null || loaded.isJsonNull()) {
            // A JSON null in the file counts as missing, e.g. "maxNearbyAllays": null becomes 4.
            return defaults.deepCopy();
        }
        if (defaults.isJsonObject() && loaded.isJsonObject()) {
            JsonObject merged = defaults.getAsJsonObject().deepCopy();
            JsonObject loadedObject = loaded.getAsJsonObject();
            for (String key : loadedObject.keySet()) {
                merged.add(key, merge(merged.get(key), loadedObject.get(key)));
            }
            return merged;
        }
        // Arrays, primitives and mismatched kinds are taken from the file whole, so a value of the
        // wrong type reaches fromJson and, if it cannot be bound, ends in the catch and its
        // fallback.
        return loaded.deepCopy();
    }
}
