/*
 * Reads route_planning.json from a merchants_spark folder under the given config directory. If the
 * file is absent, it creates the folder and writes the defaults. An existing file is parsed to a
 * JSON tree and merged over the tree of a fresh default config, so keys missing from the file take
 * their defaults. When the merge changes anything, the merged tree is written back to the file.
 * The merged tree is then bound to RoutePlanningConfig, and any IO or JSON failure yields the
 * defaults.
 */
package com.welratec.merchants_spark.route;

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

final class RoutePlanningConfigLoader {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "route_planning.json";

    private RoutePlanningConfigLoader() {
    }

    static RoutePlanningConfig load(Path configDir) {
        RoutePlanningConfig defaults = new RoutePlanningConfig();
        try {
            Path path = configDir.resolve("merchants_spark").resolve(FILE_NAME);
            // createDirectories also creates missing parents and does nothing if the folder
            // already exists.
            Files.createDirectories(path.getParent());

            if (Files.notExists(path)) {
                try (Writer writer = Files.newBufferedWriter(path)) {
                    GSON.toJson(defaults, writer);
                }
                return defaults;
            }

            try (Reader reader = Files.newBufferedReader(path)) {
                JsonElement loadedTree = JsonParser.parseReader(reader);
                JsonElement mergedTree = merge(GSON.toJsonTree(defaults), loadedTree);
                // JsonElement equality is deep, so the file is rewritten only when the merge added
                // or replaced something, such as a new field or a null value. An unchanged file is
                // left untouched.
                if (!mergedTree.equals(loadedTree)) {
                    try (Writer writer = Files.newBufferedWriter(path)) {
                        GSON.toJson(mergedTree, writer);
                    }
                }
                RoutePlanningConfig loaded = GSON.fromJson(mergedTree, RoutePlanningConfig.class);
                // Guards against fromJson returning null, so callers always receive a config
                // object.
                return loaded == null ? defaults : loaded;
            }
        } catch (IOException | JsonParseException e) {
            // IO and parse errors are only logged. Startup continues with built-in defaults rather than
            // failing.
            e.printStackTrace();
            return defaults;
        }
    }

    private static JsonElement merge(JsonElement defaults, JsonElement loaded) {
        if (defaults == null || defaults.isJsonNull()) {
            // A key with no default, such as an unknown or renamed field, keeps the file's value
            // as is, so the merge never drops keys from the file.
            return loaded == null ? JsonParser.parseString("null") : loaded.deepCopy();
        }
        // A JSON null in the file falls back to the default value, whether it stands for one key
        // or for the whole document.
        if (loaded == null || loaded.isJsonNull()) {
            return defaults.deepCopy();
        }
        // Only object-object pairs merge key by key. Starting from a copy of the defaults keeps
        // keys that only the defaults have. Example: defaults {a:1,b:{c:2}} with file {b:{},d:3}
        // gives {a:1,b:{c:2},d:3}.
        if (defaults.isJsonObject() && loaded.isJsonObject()) {
            JsonObject merged = defaults.getAsJsonObject().deepCopy();
            JsonObject loadedObject = loaded.getAsJsonObject();
            for (String key : loadedObject.keySet()) {
                JsonElement defaultValue = merged.get(key);
                JsonElement loadedValue = loadedObject.get(key);
                merged.add(key, merge(defaultValue, loadedValue));
            }
            return merged;
        }
        // Any other pair takes the file's value whole. If that puts an array or object where a
        // number is expected, fromJson throws a JsonParseException subtype, and the catch turns it
        // into defaults.
        return loaded.deepCopy();
    }
}
