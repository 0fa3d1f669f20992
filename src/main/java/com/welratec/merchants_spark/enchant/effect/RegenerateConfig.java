/*
 * Loads the Regenerate enchantment's settings from regenerate.json in the
 * merchants_spark/enchantments folder of the config directory, creating the file from the defaults
 * on first run. A failed read or parse is printed and answered with fresh defaults instead of an
 * exception.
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

public final class RegenerateConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public boolean enabled = true;
    /**
     * Amplifier given to the regeneration effect on players and used as the base for mobs.
     * Negative values are raised to 0 where it is applied.
     */
    public int regenAmplifier = 0;
    public boolean alwaysOn = true;
    public boolean regenOutOfCombatOnly = false;
    public boolean affectsMobs = true;
    /**
     * Scales the mob amplifier. Values below 0.1 act as 0.1.
     */
    public float mobRegenMultiplier = 1.0F;
    /**
     * Compared against a random double in [0, 1). The default 0.12 enchants about 12 mobs in 100.
     */
    public double mobEnchantChance = 0.12D;

    public static RegenerateConfig load(Path configDir) {
        try {
            Path path = configDir.resolve("merchants_spark").resolve("enchantments").resolve("regenerate.json");
            Files.createDirectories(path.getParent());
            if (Files.notExists(path)) {
                RegenerateConfig defaults = new RegenerateConfig();
                try (Writer writer = Files.newBufferedWriter(path)) {
                    GSON.toJson(defaults, writer);
                }
                return defaults;
            }
            try (Reader reader = Files.newBufferedReader(path)) {
                RegenerateConfig loaded = GSON.fromJson(reader, RegenerateConfig.class);
                return loaded != null ? loaded : new RegenerateConfig();
            }
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            return new RegenerateConfig();
        }
    }
}
