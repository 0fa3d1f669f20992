/*
 * Loads the Backfire settings from merchants_spark/enchantments/backfire.json under the config
 * directory, writing a pretty-printed default file when none exists. Read or parse failures are
 * printed and return defaults without touching the file, and so does a file that Gson reads as
 * null.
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

public final class BackfireConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    public boolean enabled = true;
    /**
     * Proc chance per enchantment level; the handler multiplies it by the level and clamps the
     * result to 0..1.
     */
    public double procChanceByLevel = 0.05D;
    /**
     * Share of the hit's damage that the target keeps when Backfire procs; the rest is healed
     * back.
     */
    public double halfDamageMultiplier = 0.5D;
    public float recoilDamage = 2.0F;

    public static BackfireConfig load(Path configDir) {
        return loadConfig(configDir.resolve("merchants_spark").resolve("enchantments").resolve("backfire.json"));
    }

    private static BackfireConfig loadConfig(Path path) {
        try {
            Files.createDirectories(path.getParent());
            if (Files.notExists(path)) {
                BackfireConfig defaults = new BackfireConfig();
                try (Writer writer = Files.newBufferedWriter(path)) {
                    GSON.toJson(defaults, writer);
                }
                return defaults;
            }
            try (Reader reader = Files.newBufferedReader(path)) {
                BackfireConfig loaded = GSON.fromJson(reader, BackfireConfig.class);
                return loaded != null ? loaded : new BackfireConfig();
            }
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            return new BackfireConfig();
        }
    }
}
