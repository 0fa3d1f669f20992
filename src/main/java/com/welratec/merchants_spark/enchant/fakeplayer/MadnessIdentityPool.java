/*
 * Loads the shared config on first use and builds the list of identities to choose from. Whitelist
 * names come first when enabled, then parsed fallbackNames, merged case-insensitively, with Steve
 * and Alex added only when both sources give nothing. pickRandom draws indexes from that list with
 * method_43048 and removes each pick unless allowDuplicates is set.
 */
package com.welratec.merchants_spark.enchant.fakeplayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;

public final class MadnessIdentityPool {

    /**
     * This config is shared by all callers and is loaded once by the first getConfig call. It is
     * replaced only when init is called again.
     */
    private static MadnessFakePlayerConfig config;

    private MadnessIdentityPool() {
    }

    public static void init() {
        config = MadnessFakePlayerConfig.load(FabricLoader.getInstance().getConfigDir());
    }

    public static MadnessFakePlayerConfig getConfig() {
        if (config == null) init();
        return config;
    }

    public static List<MadnessIdentity> buildPool(MinecraftServer server) {
        MadnessFakePlayerConfig cfg = getConfig();
        Map<String, MadnessIdentity> identities = new LinkedHashMap<>();

        // Names come from method_3760().method_14560(), and a null array or blank names are
        // skipped.
        if (cfg.useWhitelistIfAvailable) {
            String[] whitelistNames = server.method_3760().method_14560();
            if (whitelistNames != null) {
                for (String name : whitelistNames) {
                    if (name != null && !name.isBlank()) {
                        // Keys are trimmed and lowercased, so "Steve " and "steve" collapse into
                        // one entry, and putIfAbsent keeps the first spelling seen. Whitelist
                        // identities never carry a texture.
                        identities.putIfAbsent(name.trim().toLowerCase(), new MadnessIdentity(name.trim(), null));
                    }
                }
            }
        }

        for (String entry : cfg.fallbackNames) {
            MadnessIdentity identity = parseEntry(entry);
            if (identity != null) {
                // Unlike the whitelist's putIfAbsent, put lets a fallback entry replace a
                // same-named one. For example, "steve,abc" replaces a whitelist Steve with name
                // steve and texture abc, and the entry keeps its original LinkedHashMap position.
                identities.put(identity.name().trim().toLowerCase(), identity);
            }
        }

        if (identities.isEmpty()) {
            identities.put("steve", new MadnessIdentity("Steve", null));
            identities.put("alex", new MadnessIdentity("Alex", null));
        }

        return new ArrayList<>(identities.values());
    }

    public static List<MadnessIdentity> pickRandom(MinecraftServer server, int count) {
        MadnessFakePlayerConfig cfg = getConfig();
        List<MadnessIdentity> pool = new ArrayList<>(buildPool(server));
        List<MadnessIdentity> result = new ArrayList<>();
        if (pool.isEmpty() || count <= 0) return result;

        // Without duplicates the result stops at the pool size, so count 5 with 3 identities gives
        // 3 entries. With duplicates allowed it always holds count entries.
        for (int i = 0; i < count; i++) {
            if (pool.isEmpty()) break;
            int idx = server.method_30002().method_8409().method_43048(pool.size());
            MadnessIdentity chosen = pool.get(idx);
            result.add(chosen);
            if (!cfg.allowDuplicates) {
                pool.remove(idx);
            }
        }
        return result;
    }

    // Entry format: "name" or "name,textureBase64"
    private static MadnessIdentity parseEntry(String entry) {
        if (entry == null || entry.isBlank()) return null;
        String trimmed = entry.trim();
        int comma = trimmed.indexOf(',');
        if (comma < 0) {
            return new MadnessIdentity(trimmed, null);
        }
        String name = trimmed.substring(0, comma).trim();
        String texture = trimmed.substring(comma + 1).trim();
        if (name.isBlank()) return null;
        if (texture.isBlank()) texture = null;
        return new MadnessIdentity(name, texture);
    }
}
