/*
 * Holds the First Strike settings and loads them from
 * merchants_spark/enchantments/first_strike.json under the given config directory. If the file is
 * missing, the defaults below are written to it and returned. Read or parse failures print the
 * stack trace and yield a default instance.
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

public final class FirstStrikeConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public boolean enabled = true;
    public double cooldownReductionPerLevel = 0.2d;
    /**
     * Cap on the level used for the bonus; the handler treats any value below 1 as 1.
     */
    public int maxLevel = 5;
    public boolean stackWithHaste = true;
    public boolean affectsTools = false;
    public boolean debugLog = false;

    public static FirstStrikeConfig load(Path configDir) {
        try {
            Path directory = configDir.resolve("merchants_spark").resolve("enchantments");
            // Creating the directory first lets the default write below succeed when nothing
            // exists yet.
            Files.createDirectories(directory);

            Path file = directory.resolve("first_strike.json");
            if (Files.notExists(file)) {
                FirstStrikeConfig defaults = new FirstStrikeConfig();
                try (Writer writer = Files.newBufferedWriter(file)) {
                    GSON.toJson(defaults, writer);
                }
                return defaults;
            }

            try (Reader reader = Files.newBufferedReader(file)) {
                FirstStrikeConfig config = GSON.fromJson(reader, FirstStrikeConfig.class);
                // An empty file parses to null and gets defaults. Keys missing from the JSON keep
                // the initializer values, as Gson uses the no-argument constructor.
                return config != null ? config : new FirstStrikeConfig();
            }
        } catch (IOException | JsonParseException exception) {
            exception.printStackTrace();
            return new FirstStrikeConfig();
        }
    }
}
