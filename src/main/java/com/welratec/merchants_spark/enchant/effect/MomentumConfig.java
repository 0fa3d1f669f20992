/*
 * Holds the Momentum settings and loads them with Gson from
 * merchants_spark/enchantments/momentum.json under the given config directory. If the file is
 * missing, it is created holding the defaults and those defaults are returned. An empty file also
 * yields defaults, as do I/O errors and malformed JSON, which print their stack trace first, so
 * load never returns null.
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
 * Momentum configuration: mobility buff, optionally disabled while
 * in combat.
 */
public final class MomentumConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Keys missing from the JSON keep these initial values, because Gson builds the object through
     * the no-argument constructor.
     */
    public boolean enabled = true;
    public double speedPercentPerLevel = 0.10;
    public int maxLevel = 5;
    public int disableInCombatSeconds = 0; // 0 = never disable
    public String potionStackRule = "ALLOW"; // ALLOW / CAP / NO_STACK
    public boolean debugLog = false;

    public static MomentumConfig load(Path configDir) {
        try {
            Path dir = configDir.resolve("merchants_spark").resolve("enchantments");
            Files.createDirectories(dir);
            Path file = dir.resolve("momentum.json");
            if (Files.notExists(file)) {
                MomentumConfig def = new MomentumConfig();
                try (Writer writer = Files.newBufferedWriter(file)) {
                    GSON.toJson(def, writer);
                }
                return def;
            }
            try (Reader reader = Files.newBufferedReader(file)) {
                MomentumConfig loaded = GSON.fromJson(reader, MomentumConfig.class);
                return loaded != null ? loaded : new MomentumConfig();
            }
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            return new MomentumConfig();
        }
    }
}
