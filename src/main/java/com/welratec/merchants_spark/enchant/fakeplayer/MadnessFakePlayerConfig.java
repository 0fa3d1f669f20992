/*
 * Holds the fake player settings as public fields with defaults. load reads
 * merchants_spark/enchantments/madness_fake_players.json under the given config directory with
 * Gson, or creates that file from the defaults.
 */
package com.welratec.merchants_spark.enchant.fakeplayer;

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

public final class MadnessFakePlayerConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public boolean useWhitelistIfAvailable = true;
    public boolean allowDuplicates = false;
    public boolean debugLogSelectedIdentity = false;
    public int fakeCountMin = 1;
    public int fakeCountMax = 2;
    public int fakeLifetimeSeconds = 15;
    public int fakeCooldownMinutes = 5;
    public float fakeSpawnChance = 0.25F;
    public float fakeAttackDamage = 2.0F;
    public boolean fakeCanKill = false;

    /**
     * Each entry is either a plain name or "name,textureBase64". MadnessIdentityPool parses these
     * entries and merges them over the whitelist names.
     */
    public List<String> fallbackNames = new ArrayList<>(List.of("Steve", "Alex", "Wanderer42"));

    public static MadnessFakePlayerConfig load(Path configDir) {
        try {
            Path folder = configDir.resolve("merchants_spark").resolve("enchantments");
            Files.createDirectories(folder);

            Path file = folder.resolve("madness_fake_players.json");
            // On first run the defaults are written out pretty-printed and then returned, so the
            // file shows every field for editing.
            if (Files.notExists(file)) {
                MadnessFakePlayerConfig defaults = new MadnessFakePlayerConfig();
                try (Writer writer = Files.newBufferedWriter(file)) {
                    GSON.toJson(defaults, writer);
                }
                return defaults;
            }

            try (Reader reader = Files.newBufferedReader(file)) {
                MadnessFakePlayerConfig loaded = GSON.fromJson(reader, MadnessFakePlayerConfig.class);
                // An empty file makes fromJson return null, which falls back to defaults. Fields
                // missing from the JSON keep their initializer values, because the no-argument
                // constructor runs.
                return loaded != null ? loaded : new MadnessFakePlayerConfig();
            }
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            return new MadnessFakePlayerConfig();
        }
    }
}
