/*
 * Loads the Soulbond settings from merchants_spark/enchantments/soulbond.json under the config
 * directory. When the file is absent it writes pretty-printed defaults, and it returns an object
 * whose public fields callers read directly.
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

/**
 * Configuration for Soulbond enchantment.
 */
public final class SoulbondConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public boolean enabled = true;

    /**
     * If false, soulbound items may still drop on death.
     */
    public boolean keepOnDeath = true;

    /**
     * If true, the soulbound enchantment is removed from the item after death.
     */
    public boolean enchantConsumedOnDeath = true;

    public String itemsKeptRule = "ALL";

    public boolean voidDeathIgnored = true;

    public boolean debugLog = false;

    public static SoulbondConfig load(Path configDir) {
        try {
            Path folder = configDir.resolve("merchants_spark").resolve("enchantments");
            Files.createDirectories(folder);
            Path file = folder.resolve("soulbond.json");
            if (Files.notExists(file)) {
                SoulbondConfig defaults = new SoulbondConfig();
                try (Writer writer = Files.newBufferedWriter(file)) {
                    GSON.toJson(defaults, writer);
                }
                return defaults;
            }
            try (Reader reader = Files.newBufferedReader(file)) {
                SoulbondConfig loaded = GSON.fromJson(reader, SoulbondConfig.class);
                // Gson returns null for an empty file, so that case also yields defaults; keys
                // absent from the JSON keep their field initializers.
                return loaded != null ? loaded : new SoulbondConfig();
            }
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            // On IO or parse errors the defaults are used in memory only, and the file is left as
            // it is.
            return new SoulbondConfig();
        }
    }
}
