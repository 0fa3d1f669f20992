/*
 * Holds the transform settings, read by Gson from merchants_spark/enchantments/transform.json
 * under the config directory. The file is written with defaults when it is absent. NightDefinition
 * chooses which rule defines night. The durations and the interval are whole seconds.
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

public final class TransformConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Stored in the JSON by constant name, so a value in the file must match one of these three
     * names.
     */
    public enum NightDefinition {
        WORLD_TIME,

        NO_SKYLIGHT,

        LIGHT_LEVEL_BELOW
    }

    public boolean enabled = true;

    public NightDefinition nightDefinition = NightDefinition.WORLD_TIME;

    public int lightLevelThreshold = 7;

    public int nightvisionDurationSeconds = 20;

    public int refreshIntervalSeconds = 5;

    public static TransformConfig load(Path configDir) {
        try {
            Path path = configDir.resolve("merchants_spark")
                    .resolve("enchantments")
                    .resolve("transform.json");

            // The full file path is built first, so its parent is the folder that gets created.
            Files.createDirectories(path.getParent());

            if (Files.notExists(path)) {
                TransformConfig defaults = new TransformConfig();
                try (Writer writer = Files.newBufferedWriter(path)) {
                    GSON.toJson(defaults, writer);
                }
                return defaults;
            }

            // An empty file parses to null and yields defaults, and IO or parse errors return
            // defaults without touching the file.
            try (Reader reader = Files.newBufferedReader(path)) {
                TransformConfig loaded = GSON.fromJson(reader, TransformConfig.class);
                return loaded != null ? loaded : new TransformConfig();
            }

        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            return new TransformConfig();
        }
    }
}
