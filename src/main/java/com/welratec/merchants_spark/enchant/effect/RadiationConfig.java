/*
 * Holds the Radiation settings read by RadiationEffectHandler and loads them with Gson from
 * merchants_spark/enchantments/radiation.json. load only builds the path. loadConfig creates the
 * parent directories and writes the defaults when the file is absent. It also returns defaults
 * when the file is empty, unreadable or malformed, so callers always get an object.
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

/**
 * Radiation configuration: proc chance and effect settings.
 */
public final class RadiationConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public boolean enabled = true;
    public double procChancePerLevel = 0.25;
    public String effect = "minecraft:poison";
    public int amplifier = 1;
    public int maxDurationSeconds = 5;
    public double pvpMultiplier = 0.5;
    /**
     * A file without this key keeps the empty list, because Gson starts from the no-argument
     * constructor.
     */
    public List<String> immuneEntities = new ArrayList<>();
    public boolean debugLog = false;

    public static RadiationConfig load(Path configDir) {
        Path path = configDir.resolve("merchants_spark").resolve("enchantments").resolve("radiation.json");
        return loadConfig(path);
    }

    private static RadiationConfig loadConfig(Path path) {
        try {
            Files.createDirectories(path.getParent());
            if (Files.notExists(path)) {
                RadiationConfig def = new RadiationConfig();
                try (Writer writer = Files.newBufferedWriter(path)) {
                    GSON.toJson(def, writer);
                }
                return def;
            }
            try (Reader reader = Files.newBufferedReader(path)) {
                RadiationConfig loaded = GSON.fromJson(reader, RadiationConfig.class);
                return loaded != null ? loaded : new RadiationConfig();
            }
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            return new RadiationConfig();
        }
    }
}
