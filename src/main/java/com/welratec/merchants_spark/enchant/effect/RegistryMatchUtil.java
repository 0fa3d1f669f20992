/*
 * Matches blocks, items and entity types against config lists of id strings, and resolves id
 * strings to a block or item with a fallback. An entry starting with '#' names a tag, and any
 * other entry names one registry id. Each matcher returns true at the first entry that matches and
 * false for a null or empty list. Null, blank and unparsable entries are skipped rather than
 * rejected.
 */
package com.welratec.merchants_spark.enchant.effect;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public final class RegistryMatchUtil {
    private RegistryMatchUtil() {
    }

    /**
     * For example, entries ["#minecraft:logs", "minecraft:stone"] match any block in the logs tag,
     * or stone itself.
     */
    public static boolean matchesBlock(class_2680 state, List<String> entries) {
        if (entries == null || entries.isEmpty()) {
            return false;
        }
        for (String entry : entries) {
            if (entry == null || entry.isBlank()) {
                continue;
            }
            if (entry.startsWith("#")) {
                // The leading '#' is cut off before parsing. A malformed id parses to null, which
                // the null check turns into a skipped entry instead of an exception.
                class_2960 id = class_2960.method_12829(entry.substring(1));
                if (id != null && state.method_26164(class_6862.method_40092(class_7924.field_41254, id))) {
                    return true;
                }
            } else {
                class_2960 id = class_2960.method_12829(entry);
                // For a plain id, the block looked up in the block registry is compared with the
                // state's block.
                if (id != null && state.method_27852(class_7923.field_41175.method_63535(id))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Empty stacks are rejected up front, so no entry, tag or id can match them.
     */
    public static boolean matchesItem(class_1799 stack, List<String> entries) {
        if (stack.method_7960() || entries == null || entries.isEmpty()) {
            return false;
        }
        for (String entry : entries) {
            if (entry == null || entry.isBlank()) {
                continue;
            }
            if (entry.startsWith("#")) {
                class_2960 id = class_2960.method_12829(entry.substring(1));
                // The item tag is built from the parsed id, and the stack is tested against it.
                if (id != null && stack.method_31573(class_6862.method_40092(class_7924.field_41197, id))) {
                    return true;
                }
            } else {
                class_2960 id = class_2960.method_12829(entry);
                if (id != null && stack.method_31574(class_7923.field_41178.method_63535(id))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Tags are tested through the entity type's registry entry. Plain ids are compared with the id
     * the entity type is registered under, so an unknown id never equals it.
     */
    public static boolean matchesEntity(class_1297 entity, List<String> entries) {
        if (entity == null || entries == null || entries.isEmpty()) {
            return false;
        }
        for (String entry : entries) {
            if (entry == null || entry.isBlank()) {
                continue;
            }
            if (entry.startsWith("#")) {
                class_2960 id = class_2960.method_12829(entry.substring(1));
                if (id != null && entity.method_5864().method_40124().method_40220(class_6862.method_40092(class_7924.field_41266, id))) {
                    return true;
                }
            } else {
                class_2960 id = class_2960.method_12829(entry);
                if (id != null && id.equals(class_7923.field_41177.method_10221(entity.method_5864()))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the fallback when the string does not parse or the lookup gives null. A null
     * fallback is returned unchanged.
     */
    public static class_2248 resolveBlock(String idString, class_2248 fallback) {
        class_2960 id = class_2960.method_12829(idString);
        if (id == null) return fallback;
        class_2248 block = class_7923.field_41175.method_63535(id);
        return block == null ? fallback : block;
    }

    /**
     * Works like resolveBlock, but looks the id up in the item registry.
     */
    public static class_1792 resolveItem(String idString, class_1792 fallback) {
        class_2960 id = class_2960.method_12829(idString);
        if (id == null) return fallback;
        class_1792 item = class_7923.field_41178.method_63535(id);
        return item == null ? fallback : item;
    }
}
