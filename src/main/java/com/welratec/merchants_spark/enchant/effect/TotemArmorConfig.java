/*
 * Holds the totem armor settings, read by Gson from merchants_spark/enchantments/totem_armor.json
 * under the config directory. The file is written with defaults when it is absent. Because Gson
 * builds the object through its no-argument constructor, fields missing from the file keep their
 * initializer values.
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

public final class TotemArmorConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public boolean enabled = true;

    /**
     * 0.3f restores 30% of the player's max HP
     */
    public float restoreHealthFraction = 0.5f;

    /**
     * If true, the enchantment is removed from chestplate after activation
     */
    public boolean consumesEnchant = true;

    /**
     * Read by TotemArmorEffectHandler.isAllowedDamageSource; false rejects sources matching
     * class_8111.field_42347.
     */
    public boolean triggersOnVoid = false;

    /**
     * When false, sources in the class_8103.field_42246 tag do not trigger the armor.
     */
    public boolean triggersOnLava = true;

    /** If true, Stun can remove (shatter) Totem Armor */
    public boolean removedByStun = true;

    /**
     * "DEFAULT" in any case sends the built-in line, null or blank sends nothing, and any other
     * text is sent as written.
     */
    public String deathMessage = "DEFAULT";

    /** extra logging */
    public boolean debugLog = false;

    /**
     * An empty file parses to null and yields defaults. IO or parse errors print a stack trace and
     * return defaults without rewriting the file.
     */
    public static TotemArmorConfig load(Path configDir) {
        try {
            Path folder = configDir.resolve("merchants_spark").resolve("enchantments");
            Files.createDirectories(folder);

            Path file = folder.resolve("totem_armor.json");

            if (Files.notExists(file)) {
                TotemArmorConfig defaults = new TotemArmorConfig();
                try (Writer writer = Files.newBufferedWriter(file)) {
                    GSON.toJson(defaults, writer);
                }
                return defaults;
            }

            try (Reader reader = Files.newBufferedReader(file)) {
                TotemArmorConfig loaded = GSON.fromJson(reader, TotemArmorConfig.class);
                return loaded != null ? loaded : new TotemArmorConfig();
            }

        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            return new TotemArmorConfig();
        }
    }
}
