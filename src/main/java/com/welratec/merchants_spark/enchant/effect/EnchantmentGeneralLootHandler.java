/*
 * Adds one enchantment to armor, weapon and tool drops from whitelisted loot tables. init loads
 * CONFIG and registers a MODIFY_DROPS listener. For each non-empty drop, resolveRule tries armor,
 * then weapon, then tool, keeping the first category whose item check and table whitelist both
 * match. A random roll is then compared with that category's chance, and applyRandomCurse adds an
 * eligible enchantment from this mod's class_9636.field_51551 tag at level 1.
 */
package com.welratec.merchants_spark.enchant.effect;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_10192;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3489;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_5819;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.class_9304;
import net.minecraft.class_9334;
import net.minecraft.class_9636;

public final class EnchantmentGeneralLootHandler {
    /**
     * Null until init runs; the listener returns early while it is null, and resolveRule reads it
     * only after that check.
     */
    private static EnchantmentGeneralConfig CONFIG;

    private EnchantmentGeneralLootHandler() {
    }

    public static void init() {
        CONFIG = EnchantmentGeneralConfig.load(FabricLoader.getInstance().getConfigDir());
        LootTableEvents.MODIFY_DROPS.register((lootTable, context, drops) -> {
            if (CONFIG == null || !CONFIG.enabled) {
                return;
            }

            // Tables without a key are skipped, because whitelist matching works on the key's id.
            class_5321<class_52> tableKey = lootTable.method_40230().orElse(null);
            if (tableKey == null) {
                return;
            }

            for (class_1799 stack : drops) {
                if (stack == null || stack.method_7960()) {
                    continue;
                }

                // Only one rule is used per stack: an item that passes both the armor and weapon
                // checks takes the armor rule whenever the table is on the armor list.
                LootRule rule = resolveRule(tableKey.method_29177(), stack);
                // A chance of zero or less switches the category off.
                if (rule == null || rule.chance() <= 0.0D) {
                    continue;
                }
                // Passes when the roll is at most the chance: with 0.8, a roll of 0.85 skips the
                // item and 0.5 proceeds.
                if (context.method_294().method_43058() > rule.chance()) {
                    continue;
                }

                // Changes the stack object in the drops list itself.
                applyRandomCurse(context.method_299(), context.method_294(), stack);
            }
        });
    }

    private record LootRule(double chance, List<String> whitelist) {
    }

    /**
     * Collects candidates from the world's registry entries in the tag, then picks one by index
     * with random.method_43048(candidates.size()) and sets it to level 1. The stack is left
     * untouched when no candidate passes.
     */
    private static void applyRandomCurse(class_3218 world, class_5819 random, class_1799 stack) {
        class_9304 current = stack.method_58695(class_9334.field_49633, class_9304.field_49385);
        List<class_6880<class_1887>> candidates = new ArrayList<>();

        // Only tagged enchantments from this mod that fit the item and its existing enchantments.
        for (class_6880<class_1887> enchantment : world.method_30349()
                .method_30530(class_7924.field_41265)
                .method_40286(class_9636.field_51551)) {
            // Enchantments the stack already has are skipped.
            if (current.method_57536(enchantment) > 0) {
                continue;
            }
            // Keeps only keys in the merchants_spark namespace; entries without a key are dropped
            // through orElse(true).
            if (enchantment.method_40230().map(key -> !"merchants_spark".equals(key.method_29177().method_12836())).orElse(true)) {
                continue;
            }
            if (!enchantment.comp_349().method_8192(stack)) {
                continue;
            }
            // Each candidate is checked with class_1890.method_8201 against every enchantment
            // already on the stack.
            if (!class_1890.method_8201(current.method_57534(), enchantment)) {
                continue;
            }
            candidates.add(enchantment);
        }

        if (candidates.isEmpty()) {
            return;
        }

        class_6880<class_1887> chosen = candidates.get(random.method_43048(candidates.size()));
        class_9304.class_9305 mutable = new class_9304.class_9305(current);
        mutable.method_57547(chosen, 1);
        stack.method_57379(class_9334.field_49633, mutable.method_57549());
    }

    /**
     * Counts as armor only when the equippable component exists and names one of these four slots.
     */
    private static boolean isArmor(class_1799 stack) {
        class_10192 equippable = stack.method_58694(class_9334.field_54196);
        if (equippable == null) {
            return false;
        }
        class_1304 slot = equippable.comp_3174();
        return slot == class_1304.field_6169 || slot == class_1304.field_6174 || slot == class_1304.field_6172 || slot == class_1304.field_6166;
    }

    /**
     * Passing any one of six item tags is enough.
     */
    private static boolean isWeapon(class_1799 stack) {
        return stack.method_31573(class_3489.field_48305)
                || stack.method_31573(class_3489.field_48311)
                || stack.method_31573(class_3489.field_48313)
                || stack.method_31573(class_3489.field_48309)
                || stack.method_31573(class_3489.field_50109)
                || stack.method_31573(class_3489.field_63257);
    }

    /**
     * Passes with the class_3489.field_48306 tag or with the class_9334.field_50077 component.
     */
    private static boolean isTool(class_1799 stack) {
        return stack.method_31573(class_3489.field_48306)
                || stack.method_57826(class_9334.field_50077);
    }

    /**
     * Tries armor, weapon and tool in that order and returns the first match; returns null when
     * none matches.
     */
    private static LootRule resolveRule(class_2960 lootTableId, class_1799 stack) {
        if (isArmor(stack) && isWhitelisted(lootTableId, CONFIG.cursedArmorLootTableWhitelist)) {
            return new LootRule(CONFIG.cursedArmorLootChance, CONFIG.cursedArmorLootTableWhitelist);
        }
        if (isWeapon(stack) && isWhitelisted(lootTableId, CONFIG.cursedWeaponLootTableWhitelist)) {
            return new LootRule(CONFIG.cursedWeaponLootChance, CONFIG.cursedWeaponLootTableWhitelist);
        }
        if (isTool(stack) && isWhitelisted(lootTableId, CONFIG.cursedToolLootTableWhitelist)) {
            return new LootRule(CONFIG.cursedToolLootChance, CONFIG.cursedToolLootTableWhitelist);
        }
        return null;
    }

    /**
     * Null and blank patterns are ignored, so an empty list matches no table.
     */
    private static boolean isWhitelisted(class_2960 lootTableId, List<String> whitelist) {
        String candidate = lootTableId.toString();
        for (String pattern : whitelist) {
            if (pattern == null) {
                continue;
            }
            String trimmed = pattern.trim();
            if (trimmed.isEmpty()) {
                continue;
            }
            // A trailing '*' matches any id starting with the rest of the pattern.
            if (trimmed.endsWith("*")) {
                if (candidate.startsWith(trimmed.substring(0, trimmed.length() - 1))) {
                    return true;
                }
                continue;
            }
            // A pattern without '*' needs an exact match after trimming.
            if (candidate.equals(trimmed)) {
                return true;
            }
        }
        return false;
    }
}
