/*
 * Attaches a configured enchantment to a merchant trade result, then may curse it when the trade
 * is bought. rollConfiguredLevel picks a level, and its result can be passed to
 * applyConfiguredEnchantment as generatedLevel. applyConfiguredEnchantment adds the enchantment
 * and writes three marker entries (id, level, tier) into the stack's custom data.
 * finalizePurchasedStack reads and strips those markers, then uses them with the corruption config
 * to roll for up to two random curses. applyConfiguredEnchantment must run before
 * finalizePurchasedStack; without the markers, finalize returns the stack untouched.
 */
package com.welratec.merchants_spark.merchant.enchant;

import com.welratec.merchants_spark.config.MerchantDefinition;
import com.welratec.merchants_spark.config.MerchantSettingsConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_2398;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.class_9279;
import net.minecraft.class_9304;
import net.minecraft.class_9331;
import net.minecraft.class_9334;

public final class MerchantEnchantmentTradeHelper {
    /**
     * Keys in the stack's custom data tag that carry the enchantment id, level and tier from the
     * offered stack to the purchase step. markMerchantEnchant writes them and
     * clearMerchantEnchantMetadata removes them.
     */
    private static final String META_ENCHANTMENT = "MerchantsSparkMerchantEnchantment";
    private static final String META_LEVEL = "MerchantsSparkMerchantEnchantmentLevel";
    private static final String META_TIER = "MerchantsSparkMerchantEnchantmentTier";

    private MerchantEnchantmentTradeHelper() {
    }

    /**
     * Returns the same stack with the enchantment added. Missing inputs or a blank enchantment
     * return the input unchanged. An unparseable or unregistered id instead returns the empty
     * stack. The level is generatedLevel if positive, else enchantment_level, else 1, then clamped
     * to 1..max; for example, generatedLevel 0 with enchantment_level 7 and a max of 5 gives 5.
     */
    public static class_1799 applyConfiguredEnchantment(class_3222 player, class_1799 stack, MerchantDefinition.TradePools.TradeEntry entry, int generatedLevel) {
        if (player == null || stack == null || stack.method_7960() || entry == null || entry.enchantment == null || entry.enchantment.isBlank()) {
            return stack;
        }

        class_2960 id;

        try {
            id = class_2960.method_60654(entry.enchantment);
        } catch (Exception ignored) {
            return class_1799.field_8037; // invalid id safe fail
        }

        // The lookup goes through the player's world registry, so an id unknown to that world
        // yields null.
        class_6880<class_1887> enchantment = resolveEnchantment(player.method_51469(), id);

        if (enchantment == null) {
            // Unknown enchantment: fail safely.
            return class_1799.field_8037;
        }

        int requestedLevel = generatedLevel > 0 ? generatedLevel : (entry.enchantment_level == null ? 1 : entry.enchantment_level);
        int clampedLevel = Math.max(1, Math.min(requestedLevel, enchantment.comp_349().method_8183()));

        stack.method_7978(enchantment, clampedLevel);
        // The clamped level is recorded, not the requested one, so the later corruption bonus uses
        // the level actually applied.
        markMerchantEnchant(stack, id.toString(), clampedLevel, entry.requires_tier);
        return stack;
    }

    /**
     * Returns a uniformly rolled level within the configured range, or 0 when the entry or
     * enchantment cannot be resolved. A 0 makes applyConfiguredEnchantment fall back to
     * enchantment_level. Missing min_level or max_level default to enchantment_level, or to 1.
     */
    public static int rollConfiguredLevel(class_3222 player, MerchantDefinition.TradePools.TradeEntry entry, Random rng) {
        if (player == null || entry == null || entry.enchantment == null || entry.enchantment.isBlank()) {
            return 0;
        }

        class_2960 id;

        try {
            id = class_2960.method_60654(entry.enchantment);
        } catch (Exception ignored) {
            return 0;
        }

        class_6880<class_1887> enchantment = resolveEnchantment(player.method_51469(), id);

        if (enchantment == null) {
            return 0;
        }

        int fallback = entry.enchantment_level == null ? 1 : entry.enchantment_level;
        int min = entry.min_level == null ? fallback : entry.min_level;
        int max = entry.max_level == null ? fallback : entry.max_level;
        int actualMax = Math.max(1, enchantment.comp_349().method_8183());

        // Both bounds end up within 1..actualMax and max is never below min, so nextInt always
        // gets a positive bound. For example, min_level 4, max_level 2 and actualMax 3 give min 3
        // and max 3, which returns 3.
        min = Math.max(1, Math.min(min, actualMax));
        max = Math.max(min, Math.min(Math.max(1, max), actualMax));

        if (min == max) {
            return min;
        }

        // Adding 1 to the span makes max inclusive: min 2 and max 4 give 2 + nextInt(3), so 2, 3
        // or 4.
        return min + rng.nextInt((max - min) + 1);
    }

    /**
     * Strips the merchant markers and, if corruption is enabled, may add curses to the stack in
     * place before returning it. A stack without a marker id is returned as is.
     */
    public static class_1799 finalizePurchasedStack(class_3222 player, class_1799 stack) {
        if (player == null || stack == null || stack.method_7960()) {
            return stack;
        }

        String enchantmentId = getMetaString(stack, META_ENCHANTMENT);

        if (enchantmentId.isBlank()) {
            return stack;
        }

        // A missing level reads as 0 and is raised to 1, which adds no level bonus.
        int level = Math.max(1, getMetaInt(stack, META_LEVEL));
        String tier = getMetaString(stack, META_TIER);
        // The markers are cleared before the enabled check, so they are removed even when
        // corruption is off.
        clearMerchantEnchantMetadata(stack);

        MerchantSettingsConfig.Corruption config = MerchantSettingsConfig.get().corruption();

        if (!config.enabled) {
            return stack;
        }

        // The chance is the tier's base chance, plus a bonus for each level above 1, plus the
        // enchantment's power bonus, clamped to 0..1. Negative bonuses count as 0. For example,
        // base 0.05, level 3, bonus 0.02 and power 0.1 give 0.05 + 0.04 + 0.1 = 0.19.
        double finalChance = clamp01(config.baseChance(tier) + (Math.max(0, level - 1) * Math.max(0.0, config.level_bonus_per_level_above_1)) + Math.max(0.0, config.powerBonus(enchantmentId)));

        // A random draw at or above the chance means no curse; a chance of 0 skips the draw
        // entirely.
        if (finalChance <= 0.0 || player.method_59922().method_43058() >= finalChance) {
            return stack;
        }

        int added = addRandomCurse(player, stack, config);

        // No eligible curse means no second roll and no message or effects.
        if (added <= 0) {
            return stack;
        }

        // Values below 1 count as 1. Any value above 1 allows exactly one extra roll, so at most
        // two curses are added.
        int maxCurses = Math.max(1, config.max_curses_per_book);

        if (maxCurses > 1) {
            // The second chance adds an ally bonus for ALLY or ALLIED tiers. It adds a high-risk
            // bonus when the first chance (already clamped) reaches the threshold.
            double secondChance = clamp01(config.second_curse_base_chance + (isAllyTier(tier) ? config.second_curse_ally_bonus : 0.0) + (finalChance >= config.high_risk_threshold ? config.second_curse_high_risk_bonus : 0.0));

            if (secondChance > 0.0 && player.method_59922().method_43058() < secondChance) {
                // Candidates are collected again from the updated enchantments, so duplicate
                // prevention already sees the first curse.
                added += addRandomCurse(player, stack, config);
            }
        }

        if (added > 0) {
            if (config.notify_player) {
                player.method_7353(class_2561.method_43470("The enchantment feels unstable..."), false);
            }

            if (config.visual_feedback) {
                playCorruptionFeedback(player);
            }
        }

        return stack;
    }

    /**
     * Picks one candidate uniformly and adds it at level 1. It copies the current enchantment
     * component into a builder, adds the curse and writes the result back. Returns 1 on success
     * and 0 when there is no candidate.
     */
    private static int addRandomCurse(class_3222 player, class_1799 stack, MerchantSettingsConfig.Corruption config) {
        List<class_6880<class_1887>> candidates = collectCurseCandidates(player, stack, config);

        if (candidates.isEmpty()) {
            return 0;
        }

        class_6880<class_1887> chosen = candidates.get(player.method_59922().method_43048(candidates.size()));
        // The component type is chosen for this particular stack by the library helper, and the
        // same type is read and written.
        class_9331<class_9304> componentType = class_1890.method_57533(stack);
        class_9304 current = stack.method_58695(componentType, class_9304.field_49385);
        class_9304.class_9305 mutable = new class_9304.class_9305(current);
        mutable.method_57547(chosen, 1);
        stack.method_57379(componentType, mutable.method_57549());
        return 1;
    }

    /**
     * Builds the eligible curses from curse_pool. It skips blank, unparseable or unregistered ids,
     * curses already on the stack when duplicates are prevented, and curses incompatible with
     * existing enchantments when that option is on. An id listed twice is added twice, which
     * doubles its pick weight.
     */
    private static List<class_6880<class_1887>> collectCurseCandidates(class_3222 player, class_1799 stack, MerchantSettingsConfig.Corruption config) {
        List<class_6880<class_1887>> candidates = new ArrayList<>();

        if (config.curse_pool == null || config.curse_pool.isEmpty()) {
            return candidates;
        }

        class_9331<class_9304> componentType = class_1890.method_57533(stack);
        class_9304 current = stack.method_58695(componentType, class_9304.field_49385);

        for (String curseId : config.curse_pool) {
            if (curseId == null || curseId.isBlank()) {
                continue;
            }

            class_2960 id;

            try {
                id = class_2960.method_60654(curseId);
            } catch (Exception ignored) {
                continue;
            }

            class_6880<class_1887> curse = resolveEnchantment(player.method_51469(), id);

            if (curse == null) {
                continue;
            }

            if (config.prevent_duplicate_curses && current.method_57536(curse) > 0) {
                continue;
            }

            if (config.respect_incompatibilities && !class_1890.method_8201(current.method_57534(), curse)) {
                continue;
            }

            candidates.add(curse);
        }

        return candidates;
    }

    /**
     * Looks the id up in the world's enchantment registry and turns an absent entry into null
     * instead of an Optional.
     */
    private static class_6880<class_1887> resolveEnchantment(class_3218 world, class_2960 id) {
        class_5321<class_1887> key = class_5321.method_29179(class_7924.field_41265, id);
        return world.method_30349().method_30530(class_7924.field_41265).method_46746(key).orElse(null);
    }

    /**
     * Copies any existing custom data so other entries survive. A null id is stored as an empty
     * string, which finalize treats as no marker. The level is stored as at least 1, and a blank
     * tier is stored as STRANGER.
     */
    private static void markMerchantEnchant(class_1799 stack, String enchantmentId, int level, String tier) {
        class_9279 current = stack.method_58694(class_9334.field_49628);
        class_2487 tag = current == null ? new class_2487() : current.method_57461();
        tag.method_10582(META_ENCHANTMENT, enchantmentId == null ? "" : enchantmentId);
        tag.method_10569(META_LEVEL, Math.max(1, level));
        tag.method_10582(META_TIER, tier == null || tier.isBlank() ? "STRANGER" : tier);
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(tag));
    }

    /**
     * Returns an empty string when the component or key is absent.
     */
    private static String getMetaString(class_1799 stack, String key) {
        class_9279 data = stack.method_58694(class_9334.field_49628);

        if (data == null) {
            return "";
        }

        return data.method_57461().method_10558(key).orElse("");
    }

    /**
     * Returns 0 when the component or key is absent.
     */
    private static int getMetaInt(class_1799 stack, String key) {
        class_9279 data = stack.method_58694(class_9334.field_49628);

        if (data == null) {
            return 0;
        }

        return data.method_57461().method_10550(key).orElse(0);
    }

    private static void clearMerchantEnchantMetadata(class_1799 stack) {
        class_9279 data = stack.method_58694(class_9334.field_49628);

        if (data == null) {
            return;
        }

        class_2487 tag = data.method_57461();
        tag.method_10551(META_ENCHANTMENT);
        tag.method_10551(META_LEVEL);
        tag.method_10551(META_TIER);

        // If only the markers were present, the whole custom data component is removed instead of
        // being left as an empty tag.
        if (tag.method_33133()) {
            stack.method_57381(class_9334.field_49628);
        } else {
            stack.method_57379(class_9334.field_49628, class_9279.method_57456(tag));
        }
    }

    private static boolean isAllyTier(String tier) {
        // Matching ignores case and accepts both spellings.
        return tier != null && ("ALLY".equalsIgnoreCase(tier) || "ALLIED".equalsIgnoreCase(tier));
    }

    /**
     * For example, -0.2 gives 0 and 1.3 gives 1.
     */
    private static double clamp01(double value) {
        if (value <= 0.0) {
            return 0.0;
        }

        return Math.min(1.0, value);
    }

    /**
     * Plays a sound at the player's block position and two particle bursts one block above the
     * player's feet. The first burst has 10 particles and the second has 4.
     */
    private static void playCorruptionFeedback(class_3222 player) {
        class_3218 world = player.method_51469();
        world.method_8396(null, player.method_24515(), class_3417.field_15119, class_3419.field_15248, 0.4f, 0.7f);
        world.method_65096(
                class_2398.field_11251,
                player.method_23317(), player.method_23318() + 1.0, player.method_23321(),
                10, 0.25, 0.35, 0.25, 0.01
        );
        world.method_65096(
                class_2398.field_23114,
                player.method_23317(), player.method_23318() + 1.0, player.method_23321(),
                4, 0.2, 0.25, 0.2, 0.0
        );
    }
}
