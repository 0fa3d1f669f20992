/*
 * Reads Life Plus settings from merchants_spark/enchantments/life_plus.json under configDir,
 * creating the folders first. A missing file is written out pretty-printed from the defaults,
 * which are returned. An existing file is parsed with Gson, and a null result, as from an empty
 * file, is replaced by defaults.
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

public final class LifePlusConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public boolean enabled = true;
    public int extraHeartsPerLevel = 1;
    /**
     * Cap on total bonus hearts after levels are summed; each heart adds 2 max health.
     */
    public int maxExtraHearts = 20;
    public boolean stacksWithVanillaHealthBoost = true;
    public boolean debugLog = false;

    public static LifePlusConfig load(Path configDir) {
        try {
            Path folder = configDir.resolve("merchants_spark").resolve("enchantments");
            Files.createDirectories(folder);
            Path file = folder.resolve("life_plus.json");

            if (Files.notExists(file)) {
                LifePlusConfig defaults = new LifePlusConfig();
                try (Writer writer = Files.newBufferedWriter(file)) {
                    GSON.toJson(defaults, writer);
                }
                return defaults;
            }

            try (Reader reader = Files.newBufferedReader(file)) {
                // Keys absent from the file keep these field defaults, because Gson builds the
                // object with the no-argument constructor.
                LifePlusConfig loaded = GSON.fromJson(reader, LifePlusConfig.class);
                return loaded != null ? loaded : new LifePlusConfig();
            }
        } catch (IOException | JsonParseException e) {
            // Any I/O or parse failure falls back to defaults without stopping load.
            e.printStackTrace();
            return new LifePlusConfig();
        }
    }
}
