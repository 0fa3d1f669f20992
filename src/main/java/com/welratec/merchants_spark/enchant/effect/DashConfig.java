/*
 * Holds the Dash settings and keeps them as pretty-printed JSON in
 * merchants_spark/enchantments/dash.json under the config directory. A missing file is written
 * from the defaults. An empty file, an I/O error or bad JSON each yield a fresh default instance,
 * the last two after printing the stack trace.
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
import java.util.HashMap;
import java.util.Map;

public final class DashConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public boolean enabled = true;
    public double distanceBlocks = 6.0;
    /**
     * Keys are enchantment levels; the constructor fills levels 1 to 5 with 10 down to 6 seconds.
     */
    public Map<Integer, Integer> cooldownSecondsByLevel = new HashMap<>();
    public double fallDamageReductionPerLevel = 0.2;
    public boolean requiresStaminaFood = false;
    public boolean allowInCombat = true;
    public boolean allowInClaimedChunks = true;
    public boolean debugLog = false;

    public DashConfig() {
        cooldownSecondsByLevel.put(1, 10);
        cooldownSecondsByLevel.put(2, 9);
        cooldownSecondsByLevel.put(3, 8);
        cooldownSecondsByLevel.put(4, 7);
        cooldownSecondsByLevel.put(5, 6);
    }

    public int getCooldownSeconds(int level) {
        // Levels missing from the map, such as 0 or 6, get 6 seconds.
        return cooldownSecondsByLevel.getOrDefault(level, 6);
    }

    public static DashConfig load(Path configDir) {
        try {
            Path folder = configDir.resolve("merchants_spark").resolve("enchantments");
            Files.createDirectories(folder);

            Path file = folder.resolve("dash.json");
            if (Files.notExists(file)) {
                DashConfig defaults = new DashConfig();
                try (Writer writer = Files.newBufferedWriter(file)) {
                    GSON.toJson(defaults, writer);
                }
                return defaults;
            }

            try (Reader reader = Files.newBufferedReader(file)) {
                // Gson builds through the no-argument constructor, so fields absent from the file
                // keep their defaults, but a cooldownSecondsByLevel present in the file replaces
                // the whole default map.
                DashConfig loaded = GSON.fromJson(reader, DashConfig.class);
                return loaded != null ? loaded : new DashConfig();
            }
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            return new DashConfig();
        }
    }
}
