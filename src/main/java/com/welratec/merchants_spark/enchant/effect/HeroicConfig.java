/*
 * Holds the Heroic settings and loads them from merchants_spark/enchantments/heroic.json under the
 * given config directory. A missing file is created from the defaults below, and those are
 * returned. An existing file is parsed with Gson, and IO or JSON errors print a stack trace and
 * fall back to defaults.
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

public final class HeroicConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public boolean enabled = true;
    public double discountMultiplier = 0.5d;
    public double giftChance = 0.05d;
    public boolean affectsWanderingTrader = true;

    public static HeroicConfig load(Path configDir) {
        try {
            Path file = configDir.resolve("merchants_spark")
                    .resolve("enchantments")
                    .resolve("heroic.json");
            Files.createDirectories(file.getParent());

            if (Files.notExists(file)) {
                HeroicConfig defaults = new HeroicConfig();
                try (Writer writer = Files.newBufferedWriter(file)) {
                    GSON.toJson(defaults, writer);
                }
                return defaults;
            }

            try (Reader reader = Files.newBufferedReader(file)) {
                HeroicConfig config = GSON.fromJson(reader, HeroicConfig.class);
                // Null from an empty file becomes defaults. Absent keys keep the initializer
                // values, because Gson calls the no-argument constructor.
                return config != null ? config : new HeroicConfig();
            }
        } catch (IOException | JsonParseException exception) {
            exception.printStackTrace();
            return new HeroicConfig();
        }
    }
}
