/*
 * Reads the Scavenge enchantment's settings from scavenge.json in merchants_spark/enchantments,
 * first creating the folder and, if the file is missing, writing the default values into it. When
 * reading or parsing fails, it prints the error, leaves the file untouched and returns a new
 * default instance.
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

public final class ScavengeConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public boolean enabled = true;
    /**
     * Default 0.05. The value is stored as given, with no clamping here.
     */
    public double procChance = 0.05D;
    public boolean requiresFarmland = true;
    public boolean excludesSnifferPlants = true;

    public static ScavengeConfig load(Path configDir) {
        try {
            Path path = configDir.resolve("merchants_spark").resolve("enchantments").resolve("scavenge.json");
            Files.createDirectories(path.getParent());
            if (Files.notExists(path)) {
                ScavengeConfig defaults = new ScavengeConfig();
                try (Writer writer = Files.newBufferedWriter(path)) {
                    GSON.toJson(defaults, writer);
                }
                return defaults;
            }
            try (Reader reader = Files.newBufferedReader(path)) {
                ScavengeConfig loaded = GSON.fromJson(reader, ScavengeConfig.class);
                // An empty file makes Gson return null, so that case also yields defaults, while
                // keys missing from a non-empty file keep their initializer values.
                return loaded != null ? loaded : new ScavengeConfig();
            }
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            return new ScavengeConfig();
        }
    }
}
