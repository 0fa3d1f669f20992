/*
 * Holds tunable values for the serpent fractal guardian in a process-wide instance that init
 * replaces with settings loaded from a JSON file. Loading creates the file with defaults when it
 * is missing. Otherwise it merges the file over a default tree, rewrites the file when the merge
 * added anything, and binds the result back to this class through Gson. Any I/O or parse failure
 * falls back to a fresh default instance.
 */
package com.welratec.merchants_spark.world.entity;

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

public final class SerpentFractalGuardianConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Holds built-in defaults until init runs, so get before init returns them rather than null.
     */
    private static SerpentFractalGuardianConfig INSTANCE = new SerpentFractalGuardianConfig();

    /**
     * Gson maps each public field to a JSON key of the same name, so renaming a field makes
     * existing files fall back to the default for it.
     */
    public boolean coreEmpoweredAttacksEnabled = true;

    public int strikeTelegraphTicks = 18;
    public int strikeDiveTimeoutTicks = 34;
    public int strikeRecoverTicks = 48;
    public int strikeCooldownMinTicks = 110;
    public int strikeCooldownMaxTicks = 180;
    public double strikeTravelDistance = 36.0D;
    public double strikeDamage = 10.0D;
    public double strikeStrengthBonusMultiplier = 1.35D;
    public double core1StrikeIllusionChance = 0.65D;

    public int growthSurgeCooldownTicks = 180;
    public int growthSurgePatchCount = 4;
    public double growthSurgeRadius = 4.5D;
    public double growthSurgeDamage = 3.0D;
    public int growthSurgeSlownessTicks = 70;

    public int beaconEchoCooldownTicks = 260;
    public int beaconEchoDurationTicks = 140;

    public int fractalCollapseCooldownTicks = 620;
    public int fractalCollapseChargeTicks = 58;
    public double fractalCollapseRadius = 18.0D;
    public double fractalCollapseDamage = 14.0D;
    public int fractalCollapseSlownessTicks = 90;

    public double fractalShrapnelChance = 0.35D;
    public double fractalShrapnelRadius = 4.0D;
    public int fractalShrapnelDurationTicks = 120;
    public double fractalShrapnelDamagePerTick = 1.0D;
    public int fractalShrapnelDamageIntervalTicks = 10;
    public double fractalShrapnelMinionSpawnChance = 0.28D;
    /**
     * 14 * 50 = 700 ticks.
     */
    public int fractalShrapnelMinionVexLifeTicks = 14 * 50;
    public double fractalAllayInventoryDropChance = 0.12D;
    public int fractalAllayDaggerCooldownTicks = 60;

    public static void init(Path configDir) {
        INSTANCE = load(configDir);
    }

    public static SerpentFractalGuardianConfig get() {
        return INSTANCE;
    }

    public static SerpentFractalGuardianConfig load(Path configDir) {
        // The file lives at <configDir>/merchants_spark/serpent_fractal_guardian.json, and its
        // parent folder is created first so the writes below can succeed.
        Path path = configDir.resolve("merchants_spark").resolve("serpent_fractal_guardian.json");
        try {
            Files.createDirectories(path.getParent());
            // A missing file is written with pretty-printed defaults and those defaults are
            // returned without reading anything back.
            if (Files.notExists(path)) {
                SerpentFractalGuardianConfig defaults = new SerpentFractalGuardianConfig();
                try (Writer writer = Files.newBufferedWriter(path)) {
                    GSON.toJson(defaults, writer);
                }
                return defaults;
            }

            try (Reader reader = Files.newBufferedReader(path)) {
                JsonElement loadedTree = JsonParser.parseReader(reader);
                // Defaults go first so every current field exists in the tree, while values
                // present in the file override them.
                JsonElement mergedTree = merge(
                        GSON.toJsonTree(new SerpentFractalGuardianConfig()),
                        loadedTree
                );
                // The file is rewritten only when the merge changed the tree, for example when it
                // lacked newer keys, so an up-to-date file is left alone.
                if (!mergedTree.equals(loadedTree)) {
                    try (Writer writer = Files.newBufferedWriter(path)) {
                        GSON.toJson(mergedTree, writer);
                    }
                }
                SerpentFractalGuardianConfig loaded = GSON.fromJson(mergedTree, SerpentFractalGuardianConfig.class);
                // Guards against Gson returning null by falling back to defaults.
                return loaded == null ? new SerpentFractalGuardianConfig() : loaded;
            }
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            return new SerpentFractalGuardianConfig();
        }
    }

    /**
     * Recursive merge where loaded values win: missing or JSON-null loaded values take the
     * default, unknown loaded keys are kept, and only objects are merged key by key.
     */
    private static JsonElement merge(JsonElement defaults, JsonElement loaded) {
        if (defaults == null || defaults.isJsonNull()) {
            return loaded == null ? JsonParser.parseString("null") : loaded.deepCopy();
        }
        if (loaded == null || loaded.isJsonNull()) {
            return defaults.deepCopy();
        }
        // When either side is not an object, such as an array or a primitive, the loaded value
        // replaces the default wholesale.
        if (!defaults.isJsonObject() || !loaded.isJsonObject()) {
            return loaded.deepCopy();
        }

        JsonObject merged = defaults.getAsJsonObject().deepCopy();
        JsonObject loadedObject = loaded.getAsJsonObject();
        // For a file {"strikeDamage": 12}, the result keeps every default key but sets
        // strikeDamage to 12.
        for (String key : loadedObject.keySet()) {
            merged.add(key, merge(merged.get(key), loadedObject.get(key)));
        }
        return merged;
    }
}
