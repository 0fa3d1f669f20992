/*
 * Holds the Cloud Jump settings and reads them from merchants_spark/enchantments/cloud_jump.json
 * under the given config directory. On the first run the defaults are written out pretty-printed
 * and returned; later runs parse the file, and keys missing from it keep their field defaults. An
 * I/O or JSON error prints the stack trace and returns defaults, and an empty file also yields
 * defaults, so load never returns null.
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

public final class CloudJumpConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    public boolean enabled = true;
    public int extraJumpsPerLevel = 1;
    public int cooldownTicks = 8;
    public int consumeDurability = 1;
    public boolean allowWithFeatherFalling = false;
    /**
     * The loader keeps whatever string the file holds here; nothing in this class checks it
     * against allowed modes.
     */
    public String dimensionMode = "BLACKLIST";
    public List<String> dimensions = new ArrayList<>();
    public boolean debugLog = false;

    public static CloudJumpConfig load(Path configDir) {
        try {
            Path folder = configDir.resolve("merchants_spark").resolve("enchantments");
            // Runs on every load and succeeds quietly when the folders already exist.
            Files.createDirectories(folder);
            Path file = folder.resolve("cloud_jump.json");
            if (Files.notExists(file)) {
                CloudJumpConfig config = new CloudJumpConfig();
                try (Writer writer = Files.newBufferedWriter(file)) {
                    GSON.toJson(config, writer);
                }
                return config;
            }

            try (Reader reader = Files.newBufferedReader(file)) {
                CloudJumpConfig config = GSON.fromJson(reader, CloudJumpConfig.class);
                // Gson returns null for an empty file, which is replaced with a default instance
                // here.
                return config != null ? config : new CloudJumpConfig();
            }
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            return new CloudJumpConfig();
        }
    }
}
