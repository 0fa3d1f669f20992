/*
 * Loads the Annihilator settings from merchants_spark/enchantments/annihilator.json under the
 * given config directory, creating the folders and writing a pretty-printed default file on first
 * run. An I/O or JSON error is printed, and defaults are returned without rewriting the file; an
 * empty file, which Gson reads as null, also falls back to defaults.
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

public final class AnnihilatorConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public boolean enabled = true;
    /**
     * Fraction of the armor piece's maximum durability taken on each proc; the handler clamps it
     * to 0..1 and always removes at least 1.
     */
    public float durabilityPercentDamage = 0.25f;
    public boolean netheriteImmune = true;
    public boolean chooseRandomPiece = true;
    /**
     * Slot names are matched case-insensitively against HEAD, CHEST, LEGS and FEET, and any other
     * name is skipped. A repeated name makes that slot more likely to be picked at random.
     */
    public List<String> allowedArmorSlots = new java.util.ArrayList<>(List.of("HEAD", "CHEST", "LEGS", "FEET"));
    public float procChance = 1.0f;
    public boolean debugLog = false;

    public static AnnihilatorConfig load(Path configDir) {
        try {
            Path folder = configDir.resolve("merchants_spark").resolve("enchantments");
            Files.createDirectories(folder);
            Path file = folder.resolve("annihilator.json");
            if (Files.notExists(file)) {
                AnnihilatorConfig defaults = new AnnihilatorConfig();
                try (Writer writer = Files.newBufferedWriter(file)) {
                    GSON.toJson(defaults, writer);
                }
                return defaults;
            }
            try (Reader reader = Files.newBufferedReader(file)) {
                AnnihilatorConfig loaded = GSON.fromJson(reader, AnnihilatorConfig.class);
                return loaded != null ? loaded : new AnnihilatorConfig();
            }
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            return new AnnihilatorConfig();
        }
    }
}
