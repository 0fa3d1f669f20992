/*
 * Holds the Dredge enchantment's tunable values as public fields that Gson fills from
 * merchants_spark/enchantments/dredge.json under the given config directory. When the file is
 * missing, load writes pretty-printed defaults and returns them; any read or parse failure is
 * printed and replaced by defaults.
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
import java.util.List;

public final class DredgeConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public boolean enabled = true;
    /**
     * Indexed by level minus one; the handler uses the last entry for higher levels.
     */
    public List<Double> procChanceByLevel = List.of(0.05d, 0.10d, 0.15d); // levels 1..3
    /**
     * The handler turns this into ticks at 20 per second and treats negatives as 0.
     */
    public int cooldownSeconds = 5;
    public boolean rareBonusEnabled = true;
    public double rareBonusChance = 0.01d;

    public static DredgeConfig load(Path configDir) {
        try {
            Path file = configDir.resolve("merchants_spark").resolve("enchantments").resolve("dredge.json");
            Files.createDirectories(file.getParent());
            if (Files.notExists(file)) {
                DredgeConfig defaults = new DredgeConfig();
                try (Writer w = Files.newBufferedWriter(file)) {
                    GSON.toJson(defaults, w);
                }
                return defaults;
            }
            try (Reader r = Files.newBufferedReader(file)) {
                DredgeConfig loaded = GSON.fromJson(r, DredgeConfig.class);
                // An empty file parses to null, so it falls back to defaults.
                return loaded == null ? new DredgeConfig() : loaded;
            }
        } catch (IOException | JsonParseException exception) {
            exception.printStackTrace();
            return new DredgeConfig();
        }
    }
}
