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
 * Configuration for the "Defender" enchantment.
 *
 * <p>Runtime behavior:</p>
 * <ul>
 *   <li>Defender grants extra armor toughness from equipped armor pieces.</li>
 *   <li>Additional toughness is controlled by {@link #toughnessMultiplier}.</li>
 *   <li>Activation is controlled by {@link #activationHealthFraction} and {@link #activationHysteresis}.</li>
 * </ul>
 *
 * <p>Activation behavior:</p>
 * <ul>
 *   <li>When inactive, Defender activates at or below {@code activationHealthFraction} health.</li>
 *   <li>When active, Defender stays active until health rises above
 *       {@code activationHealthFraction + activationHysteresis}.</li>
 *   <li>{@code activationHealthFraction = 0.5} means activation starts at 50% health.</li>
 * </ul>
 */
public final class DefenderConfig {

    /**
     * Shared pretty-printing instance so the written defaults stay human-editable.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** Enables or disables all Defender behavior without removing the enchantment. */
    public boolean enabled = true;

    /**
     * Toughness multiplier for Defender-enchanted equipped armor pieces.
     *
     * <p>Example: 2.0 means equipped Defender pieces grant 2x their current armor toughness.</p>
     */
    public double toughnessMultiplier = 2.0D;

    /**
     * Health fraction threshold to activate Defender.
     *
     * <p>Example: 0.5 means Defender activates at 50% health and below.</p>
     */
    public double activationHealthFraction = 0.5D;

    /**
     * Hysteresis buffer in health-fraction terms to prevent rapid on/off toggling.
     *
     * <p>Example: 0.05 means once active at 50% threshold, Defender remains on until
     * health exceeds 55%.</p>
     */
    public double activationHysteresis = 0.05D;

    /** If true, Defender only activates when the player has items in all four armor slots. */
    public boolean onlyWhenWearingFullSet = false;

    /** Enables extra Defender debug logging for troubleshooting and balance checks. */
    public boolean debugLog = false;

    /**
     * Loads config from config/merchants_spark/enchantments/defender.json.
     * Creates a default file the first time it is accessed.
     */
    public static DefenderConfig load(Path configDir) {
        // The folder is created before any read or write so first launch can create the file.
        try {
            Path folder = configDir.resolve("merchants_spark").resolve("enchantments");
            Files.createDirectories(folder);
            Path file = folder.resolve("defender.json");

            // First launch writes the defaults out and returns that same instance.
            if (Files.notExists(file)) {
                DefenderConfig defaults = new DefenderConfig();
                try (Writer writer = Files.newBufferedWriter(file)) {
                    GSON.toJson(defaults, writer);
                }
                return defaults;
            }

            try (Reader reader = Files.newBufferedReader(file)) {
                // Fields missing from the file keep their initializer defaults; a null parse from
                // an empty file falls back to a new default config.
                DefenderConfig loaded = GSON.fromJson(reader, DefenderConfig.class);
                return loaded != null ? loaded : new DefenderConfig();
            }
        } catch (IOException | JsonParseException e) {
            // An I/O or parse failure returns in-memory defaults so Defender still initialises; the
            // error is only printed.
            e.printStackTrace();
            return new DefenderConfig();
        }
    }
}
