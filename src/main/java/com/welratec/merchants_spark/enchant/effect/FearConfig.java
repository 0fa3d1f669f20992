/*
 * Settings for the fear effect, with their own JSON loading. The file
 * merchants_spark/enchantments/fear.json under the config directory is written with defaults when
 * it is missing; otherwise it is read with Gson. An IO or parse failure prints the stack trace and
 * returns defaults, as does a file that parses to null.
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

public final class FearConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public boolean enabled = true;
    /**
     * FearEffectHandler raises values below 1 to 1.
     */
    public int radiusBlocks = 10;
    public boolean affectsCreepers = true;
    public boolean breaksCreeperAggro = true;
    /**
     * Used both as the navigation speed and in the push: 0.20 times this, with a floor of 0.10.
     */
    public float creeperFleeSpeedMultiplier = 1.25f;
    public boolean debugLog = false;

    public static FearConfig load(Path configDir) {
        try {
            Path folder = configDir.resolve("merchants_spark").resolve("enchantments");
            // Creates any missing folders so that writing the default file can succeed.
            Files.createDirectories(folder);
            Path file = folder.resolve("fear.json");

            if (Files.notExists(file)) {
                FearConfig defaults = new FearConfig();
                try (Writer writer = Files.newBufferedWriter(file)) {
                    GSON.toJson(defaults, writer);
                }
                return defaults;
            }

            try (Reader reader = Files.newBufferedReader(file)) {
                FearConfig loaded = GSON.fromJson(reader, FearConfig.class);
                return loaded != null ? loaded : new FearConfig();
            }
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            return new FearConfig();
        }
    }
}
