/*
 * Holds the trample settings, read by Gson from merchants_spark/enchantments/trample.json under
 * the config directory. The file is written with defaults when absent, and the loader falls back
 * to defaults on an empty file, an IO error or a parse error.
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

public final class TrampleConfig {
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .create();

    public boolean enabled = true;

    /**
     * damage per level, in hearts
     */
    public float damagePerLevel = 0.5f;

    /**
     * Horizontal growth of the search box; the handler raises values below 0.1 to 0.1, and
     * vertical growth is fixed at 0.25.
     */
    public float radius = 1.5f;

    /**
     * 0.105 blocks per tick = ~2.1 blocks/sec
     */
    public float minSpeedToTrigger = 0.105f;

    /**
     * Zero or less disables both the per-target cooldown and its map cleanup.
     */
    public int hitCooldownTicks = 5;

    public boolean affectsPlayers = false;

    /**
     * Passed as the strength to method_6005; zero or less skips knockback.
     */
    public float knockback = 0.5f;

    public boolean debugLog = false;

    /**
     * An empty file parses to null and yields defaults, and IO or parse errors return defaults
     * without rewriting the file.
     */
    public static TrampleConfig load(Path configDir) {
        try {
            Path folder = configDir.resolve("merchants_spark").resolve("enchantments");
            Files.createDirectories(folder);

            Path file = folder.resolve("trample.json");

            if (Files.notExists(file)) {
                TrampleConfig defaults = new TrampleConfig();
                try (Writer writer = Files.newBufferedWriter(file)) {
                    GSON.toJson(defaults, writer);
                }
                return defaults;
            }

            try (Reader reader = Files.newBufferedReader(file)) {
                TrampleConfig loaded = GSON.fromJson(reader, TrampleConfig.class);
                return loaded != null ? loaded : new TrampleConfig();
            }

        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            return new TrampleConfig();
        }
    }
}
