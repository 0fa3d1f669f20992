/*
 * Holds the Banding aura settings and loads them from merchants_spark/enchantments/banding.json
 * under the config directory, writing a pretty-printed default file on first run. Any I/O or JSON
 * error, or a null parse result, falls back to defaults without rewriting the file. Each
 * ConfigEffect pairs an effect id string with an amplifier and resolves the id against the effect
 * registry when asked.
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

import net.minecraft.class_1291;
import net.minecraft.class_2960;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

public final class BandingConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    public boolean enabled = true;
    /**
     * Half-width of the box searched around the wearer's bounding box; the handler raises values
     * below 0.5 to 0.5.
     */
    public double radiusBlocks = 10.0D;
    public int buffDurationSeconds = 20;
    public boolean refreshWhileInRange = true;
    /**
     * 0 or any negative value means no limit; otherwise only that many of the nearest allies are
     * buffed on each pass.
     */
    public int maxAlliesAffected = 0;
    public boolean affectsPlayers = true;
    public boolean affectsTamedMobs = true;
    public boolean affectsVillagers = false;
    /**
     * The default aura is one strength effect at amplifier 0; the handler skips entries whose ids
     * do not resolve.
     */
    public List<ConfigEffect> appliedEffects = new java.util.ArrayList<>(List.of(new ConfigEffect("minecraft:strength", 0)));
    public boolean debugLog = false;

    public static BandingConfig load(Path configDir) {
        try {
            Path folder = configDir.resolve("merchants_spark").resolve("enchantments");
            Files.createDirectories(folder);
            Path file = folder.resolve("banding.json");
            if (Files.notExists(file)) {
                BandingConfig defaults = new BandingConfig();
                try (Writer writer = Files.newBufferedWriter(file)) {
                    GSON.toJson(defaults, writer);
                }
                return defaults;
            }
            try (Reader reader = Files.newBufferedReader(file)) {
                BandingConfig loaded = GSON.fromJson(reader, BandingConfig.class);
                return loaded != null ? loaded : new BandingConfig();
            }
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            return new BandingConfig();
        }
    }

    public static final class ConfigEffect {
        public String id;
        public int amplifier;

        /**
         * No-argument constructor used when Gson builds entries from JSON.
         */
        public ConfigEffect() {
        }

        public ConfigEffect(String id, int amplifier) {
            this.id = id;
            this.amplifier = amplifier;
        }

        /**
         * Returns null when the id does not parse or names no registered effect, and the handler
         * then skips the entry; the lookup runs again on every call.
         */
        public class_6880<class_1291> effect() {
            class_2960 identifier = class_2960.method_12829(id);
            if (identifier == null) {
                return null;
            }
            return class_7923.field_41174.method_10223(identifier).orElse(null);
        }
    }
}
