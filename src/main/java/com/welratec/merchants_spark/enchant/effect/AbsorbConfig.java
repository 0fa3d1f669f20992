package com.welratec.merchants_spark.enchant.effect;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public final class AbsorbConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public boolean enabled = true;

    /**
     * How much incoming damage is removed before durability penalty.
     * 0.2 = blocks 20% of the hit.
     */
    public double damageReductionFraction = 0.20D;

    /**
     * Multiplier for how much durability is removed from Absorb armor
     * based on damage prevented.
     *
     * Base formula:
     * prevented damage * multiplier
     */
    public double durabilityPenaltyMultiplier = 1.0D;

    /**
     * Damage types this enchant should NOT reduce.
     */
    public List<String> blocksTrueDamageTypes = List.of(
            "minecraft:out_of_world"
    );

    /**
     * If false, armor with Mending is ignored by Absorb.
     */
    public boolean allowWithMending = false;

    public boolean debugLog = false;

    /**
     * Reads absorb.json under merchants_spark/enchantments, writing the defaults there first if
     * the file is absent. Never throws: on any I/O failure a fresh default instance is returned.
     */
    public static AbsorbConfig load(Path configDir) {
        try {
            Path folder = configDir.resolve("merchants_spark").resolve("enchantments");
            Files.createDirectories(folder);

            Path file = folder.resolve("absorb.json");

            // A first run persists the defaults so the file can be edited; the same instance that
            // was written is returned.
            if (Files.notExists(file)) {
                AbsorbConfig defaults = new AbsorbConfig();
                try (Writer writer = Files.newBufferedWriter(file)) {
                    GSON.toJson(defaults, writer);
                }
                return defaults;
            }

            try (Reader reader = Files.newBufferedReader(file)) {
                AbsorbConfig loaded = GSON.fromJson(reader, AbsorbConfig.class);
                // Gson yields null for an empty file, so fall back to defaults rather than hand
                // callers null.
                return loaded != null ? loaded : new AbsorbConfig();
            }
        } catch (IOException | JsonParseException e) {
            // Read or write errors are only printed; the game continues on built-in defaults.
            e.printStackTrace();
            return new AbsorbConfig();
        }
    }
}
