/*
 * Loads the Recover enchantment's settings from merchants_spark/enchantments/recover.json under
 * the given config directory, writing the defaults there when the file does not exist yet. On an
 * IO or JSON error it prints the stack trace and returns fresh defaults, so the caller always gets
 * an instance back.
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

public final class RecoverConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * The field initializers are the defaults. They are written out on first run, and because the
     * class has a no-argument constructor, Gson keeps them for keys missing from the file.
     */
    public boolean enabled = true;
    public boolean requiresFullSleep = false;
    public boolean healToFull = true;
    public boolean curesNegativeEffects = true;
    public boolean onlyInOwnBed = false;

    public static RecoverConfig load(Path configDir) {
        try {
            Path path = configDir.resolve("merchants_spark").resolve("enchantments").resolve("recover.json");
            // The directories are created first so that the first-run write below has a folder to
            // write into.
            Files.createDirectories(path.getParent());
            if (Files.notExists(path)) {
                RecoverConfig defaults = new RecoverConfig();
                try (Writer writer = Files.newBufferedWriter(path)) {
                    GSON.toJson(defaults, writer);
                }
                return defaults;
            }
            try (Reader reader = Files.newBufferedReader(path)) {
                RecoverConfig loaded = GSON.fromJson(reader, RecoverConfig.class);
                // An empty file makes Gson return null, and that case also falls back to defaults.
                return loaded != null ? loaded : new RecoverConfig();
            }
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            return new RecoverConfig();
        }
    }
}
