/*
 * Holds the Adapt enchant's settings and loads them from merchants_spark/enchantments/adapt.json
 * under the given config directory. On first run it writes the defaults there.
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

public final class AdaptConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public boolean enabled = true;

    /**
     * Both handlers multiply this by the enchant level and cap the result at maxStepHeight.
     */
    public double stepHeightPerLevelBlocks = 1.0D;
    public double maxStepHeight = 3.0D;
    public boolean disableInWater = true;
    public boolean disableWhenSneaking = true;

    public boolean debugLog = false;

    public static AdaptConfig load(Path configDir) {
        try {
            Path folder = configDir.resolve("merchants_spark").resolve("enchantments");
            Files.createDirectories(folder);

            Path file = folder.resolve("adapt.json");

            if (Files.notExists(file)) {
                AdaptConfig defaults = new AdaptConfig();
                try (Writer writer = Files.newBufferedWriter(file)) {
                    GSON.toJson(defaults, writer);
                }
                return defaults;
            }

            try (Reader reader = Files.newBufferedReader(file)) {
                AdaptConfig loaded = GSON.fromJson(reader, AdaptConfig.class);
                // Gson yields null for an empty file, which falls back to defaults. Fields absent
                // from the JSON keep the initializer values set by the no-argument constructor.
                return loaded != null ? loaded : new AdaptConfig();
            }
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            return new AdaptConfig();
        }
    }
}
