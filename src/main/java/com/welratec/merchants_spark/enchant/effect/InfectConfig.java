/*
 * Holds the Infect enchantment settings as public fields. load reads them with Gson from
 * merchants_spark/enchantments/infect.json under the given config directory, and on first run
 * writes the defaults there.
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

public final class InfectConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public boolean enabled = true;
    /**
     * maxHealthReductionPerHit, maxTotalReduction, minRemainingMaxHealth and cureAmount are in
     * hearts; the handlers and InfectData multiply them by 2 to get health points.
     */
    public float maxHealthReductionPerHit = 1.0F;
    public float maxTotalReduction = 100.0F;
    public float minRemainingMaxHealth = 2.0F;
    public float witherSkeletonWeaponChance = 0.2F;
    public boolean deathResetsForPlayers = true;
    public boolean affectsMobs = true;
    public boolean affectsBosses = false;
    /**
     * Parsed as an identifier on each use in InfectCureHandler; a string that cannot be parsed
     * means no item ever counts as the cure.
     */
    public String cureItem = "merchants_spark:infect_cure";
    public float cureAmount = 2.0F;
    public boolean cureConsumesItem = true;
    public float cureTradeWeightOnFocus = 3.0F;
    public boolean debugLog = false;
    /**
     * damageWeapon raises values below 1 to 1.
     */
    public int extraDurabilityCost = 10;

    public static InfectConfig load(Path configDir) {
        try {
            Path folder = configDir.resolve("merchants_spark").resolve("enchantments");
            Files.createDirectories(folder);
            Path file = folder.resolve("infect.json");
            // On first run the defaults are written and returned at once, without reading the file
            // back.
            if (Files.notExists(file)) {
                InfectConfig defaults = new InfectConfig();
                try (Writer writer = Files.newBufferedWriter(file)) {
                    GSON.toJson(defaults, writer);
                }
                return defaults;
            }
            try (Reader reader = Files.newBufferedReader(file)) {
                InfectConfig loaded = GSON.fromJson(reader, InfectConfig.class);
                // Gson gives null for an empty file, which is replaced by the defaults. Fields
                // absent from the file keep their initializer values, because the object is built
                // through the no-argument constructor.
                return loaded != null ? loaded : new InfectConfig();
            }
        } catch (IOException | JsonParseException e) {
            // An IO or parse failure falls back to the defaults rather than stopping startup.
            e.printStackTrace();
            return new InfectConfig();
        }
    }
}
