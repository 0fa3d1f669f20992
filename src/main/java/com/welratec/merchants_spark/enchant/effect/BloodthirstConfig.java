/*
 * Holds the tunable values for the Bloodthirst effect and reads them from a pretty-printed JSON
 * file at merchants_spark/enchantments/bloodthirst.json under the given config directory. load
 * builds that path and hands it to loadConfig. On the first run loadConfig writes the defaults
 * out; on later runs it parses the file. Any I/O or JSON error prints the stack trace and returns
 * a fresh default instance, so callers never receive null.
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

public final class BloodthirstConfig {

    /**
     * Pretty printing keeps the generated default file readable for hand editing.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    public boolean enabled = true;
    public int radiusBlocks = 8;
    public double speedPercentPerLevel = 0.05;
    public double damagePercentPerLevel = 0.05;
    public int durationSeconds = 5;
    public boolean triggersOnPlayers = false;
    public boolean debugLog = false;

    public static BloodthirstConfig load(Path configDir) {
        return loadConfig(configDir.resolve("merchants_spark").resolve("enchantments").resolve("bloodthirst.json"));
    }

    private static BloodthirstConfig loadConfig(Path path) {
        try {
            // Creates the parent folders first so the first-run write below cannot fail on a
            // missing directory; it succeeds quietly if they already exist.
            Files.createDirectories(path.getParent());
            if (Files.notExists(path)) {
                BloodthirstConfig config = new BloodthirstConfig();
                try (Writer writer = Files.newBufferedWriter(path)) {
                    GSON.toJson(config, writer);
                }
                return config;
            }

            try (Reader reader = Files.newBufferedReader(path)) {
                // Gson builds the object through the implicit no-argument constructor, so keys
                // missing from the file keep their field defaults.
                BloodthirstConfig config = GSON.fromJson(reader, BloodthirstConfig.class);
                // Gson returns null for an empty file, and defaults replace it then.
                return config != null ? config : new BloodthirstConfig();
            }
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            return new BloodthirstConfig();
        }
    }
}
