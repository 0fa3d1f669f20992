/*
 * Shared JSON config loader that returns a T for a file under merchants_spark/enchantments in the
 * config directory. When the file is missing it writes the defaults and returns them. For an
 * existing file, the file's tree is merged over a tree of the defaults, the merged result is
 * written back if it differs so missing keys appear in the file, and the merged tree is
 * deserialized. Any IO or parse error is printed and fresh defaults are returned.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Supplier;

public final class EnchantConfigLoader {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private EnchantConfigLoader() {
    }

    public static <T> T load(Path configDir, String fileName, Supplier<T> defaultsFactory, Class<T> type) {
        try {
            Path file = configDir.resolve("merchants_spark").resolve("enchantments").resolve(fileName);
            Files.createDirectories(file.getParent());
            if (Files.notExists(file)) {
                T defaults = defaultsFactory.get();
                try (Writer writer = Files.newBufferedWriter(file)) {
                    GSON.toJson(defaults, writer);
                }
                return defaults;
            }
            try (Reader reader = Files.newBufferedReader(file)) {
                JsonElement loadedTree = JsonParser.parseReader(reader);
                JsonElement mergedTree = merge(GSON.toJsonTree(defaultsFactory.get()), loadedTree);
                // JsonElement equality is structural, so the file is rewritten only when the merge
                // changed something.
                if (!mergedTree.equals(loadedTree)) {
                    try (Writer writer = Files.newBufferedWriter(file)) {
                        GSON.toJson(mergedTree, writer);
                    }
                }
                T loaded = GSON.fromJson(mergedTree, type);
                // A null result, as from a JSON null at the root, falls back to defaults.
                return loaded == null ? defaultsFactory.get() : loaded;
            }
        } catch (IOException | JsonParseException exception) {
            exception.printStackTrace();
            return defaultsFactory.get();
        }
    }

    /**
     * Recursive merge in which file values win. For two objects, every default key is kept and
     * each key from the file is merged over it, including keys only the file has. Any other pair
     * returns a copy of the file value, so arrays and primitives replace defaults whole. Example:
     * defaults {a:1,b:{c:2,d:3}} and file {b:{c:5}} give {a:1,b:{c:5,d:3}}.
     */
    private static JsonElement merge(JsonElement defaults, JsonElement loaded) {
        if (defaults == null || defaults.isJsonNull()) {
            // With no default, the file value is kept, and a missing value becomes a JSON null.
            return loaded == null ? JsonParser.parseString("null") : loaded.deepCopy();
        }
        // An explicit null in the file is replaced by the default.
        if (loaded == null || loaded.isJsonNull()) {
            return defaults.deepCopy();
        }
        if (!defaults.isJsonObject() || !loaded.isJsonObject()) {
            return loaded.deepCopy();
        }
        JsonObject merged = defaults.getAsJsonObject().deepCopy();
        JsonObject loadedObject = loaded.getAsJsonObject();
        for (String key : loadedObject.keySet()) {
            JsonElement defaultValue = merged.get(key);
            JsonElement loadedValue = loadedObject.get(key);
            merged.add(key, merge(defaultValue, loadedValue));
        }
        return merged;
    }
}
