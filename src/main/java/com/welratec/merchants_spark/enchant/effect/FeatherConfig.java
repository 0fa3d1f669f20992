/*
 * Holds the Feather enchantment settings and loads them from
 * merchants_spark/enchantments/feather.json under the given config directory. A missing file is
 * created from the field defaults below, and those defaults are returned. An existing file is
 * parsed with Gson, and any read or parse failure falls back to a fresh default instance.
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

public final class FeatherConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public boolean enabled = true;
    public int slowFallingAmplifier = 0;
    public double glideMultiplier = 0.85d;
    public double diveMultiplier = 1.5d;
    public double landingDamagePerSpeedUnits = 3.0d;
    public boolean bypassesFeatherFalling = true;
    public boolean disableInRainOrWater = false;

    public static FeatherConfig load(Path configDir) {
        try {
            Path file = configDir.resolve("merchants_spark")
                    .resolve("enchantments")
                    .resolve("feather.json");
            // The parent folders are created first so the default write below does not fail on a
            // missing directory. An existing file is never rewritten here, so keys absent from it
            // are not added to disk.
            Files.createDirectories(file.getParent());

            if (Files.notExists(file)) {
                FeatherConfig defaults = new FeatherConfig();
                try (Writer writer = Files.newBufferedWriter(file)) {
                    GSON.toJson(defaults, writer);
                }
                return defaults;
            }

            try (Reader reader = Files.newBufferedReader(file)) {
                FeatherConfig config = GSON.fromJson(reader, FeatherConfig.class);
                // Gson yields null for an empty file, hence the default fallback. Keys missing
                // from the JSON keep the initializer values, because Gson builds the object
                // through the no-argument constructor.
                return config != null ? config : new FeatherConfig();
            }
        } catch (IOException | JsonParseException exception) {
            exception.printStackTrace();
            return new FeatherConfig();
        }
    }
}
