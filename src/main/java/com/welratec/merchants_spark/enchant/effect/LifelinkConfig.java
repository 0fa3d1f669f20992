/*
 * Loads Lifelink settings from merchants_spark/enchantments/lifelink.json under configDir. A
 * missing file is created with the pretty-printed defaults, which are returned, and an existing
 * one is parsed with Gson, falling back to defaults on a null result.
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
import java.util.ArrayList;
import java.util.List;

public final class LifelinkConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public boolean enabled = true;
    /**
     * Held in a mutable ArrayList, unlike the List.of it copies, so the default list can be
     * changed in place.
     */
    public List<Float> healPercentByLevel = new ArrayList<>(List.of(0.20f, 0.35f, 0.50f));
    public float healCapPerHit = 2.0f;
    public float healCapPerSecond = 4.0f;
    public float pvpMultiplier = 0.5f;
    public boolean debugLog = false;

    public static LifelinkConfig load(Path configDir) {
        try {
            Path folder = configDir.resolve("merchants_spark").resolve("enchantments");
            Files.createDirectories(folder);
            Path file = folder.resolve("lifelink.json");

            if (Files.notExists(file)) {
                LifelinkConfig defaults = new LifelinkConfig();
                try (Writer writer = Files.newBufferedWriter(file)) {
                    GSON.toJson(defaults, writer);
                }
                return defaults;
            }

            try (Reader reader = Files.newBufferedReader(file)) {
                LifelinkConfig loaded = GSON.fromJson(reader, LifelinkConfig.class);
                return loaded != null ? loaded : new LifelinkConfig();
            }
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            return new LifelinkConfig();
        }
    }
}
