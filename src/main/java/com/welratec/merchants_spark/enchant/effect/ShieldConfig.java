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

/**
 * Configuration for Shield enchantment.
 */
public final class ShieldConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public boolean enabled = true;
    /**
     * Not read by ShieldEffectHandler.
     */
    public int levels = 5;
    /**
     * Consuming only happens when a matching item is found, even if requiresShieldInInventory is
     * false.
     */
    public boolean consumeShieldItem = true;

    /**
     * Fraction of max health to restore when triggering (0.0 - 1.0).
     */
    public double restoreHealthFraction = 0.5;

    /**
     * If true, require an allowed shield item in the player's inventory.
     */
    public boolean requiresShieldInInventory = true;

    /**
     * Allowed shield items. Supports item IDs and tags ("#namespace:tag").
     */
    public List<String> allowedShieldItems = List.of("#merchants_spark:shield_items");

    /**
     * Per-player cooldown after a successful trigger (in minutes).
     */
    public int triggerCausesCooldownMinutes = 0;

    /**
     * If true, void/out-of-world damage is never blocked.
     */
    public boolean blockOutOfWorldDamage = true;

    public boolean debugLog = false;

    /**
     * Same load rules as the other configs: defaults are written when the file is missing, and
     * null or IO failure yields defaults.
     */
    public static ShieldConfig load(Path configDir) {
        try {
            Path folder = configDir.resolve("merchants_spark").resolve("enchantments");
            Files.createDirectories(folder);
            Path file = folder.resolve("shield.json");
            if (Files.notExists(file)) {
                ShieldConfig defaults = new ShieldConfig();
                try (Writer writer = Files.newBufferedWriter(file)) {
                    GSON.toJson(defaults, writer);
                }
                return defaults;
            }
            try (Reader reader = Files.newBufferedReader(file)) {
                ShieldConfig loaded = GSON.fromJson(reader, ShieldConfig.class);
                return loaded != null ? loaded : new ShieldConfig();
            }
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            return new ShieldConfig();
        }
    }
}
