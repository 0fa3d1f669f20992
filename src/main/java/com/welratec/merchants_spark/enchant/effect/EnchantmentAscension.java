/*
 * Builds the result of combining an enchanted stack with a SERPENT_ROOT_SCALE. It picks one
 * enchantment already at or above its vanilla max level but below the configured ceiling, raises
 * it by one on the stack from method_7972, and prices the step in XP levels. createResult checks
 * the inputs, findTarget picks the enchantment and costFor sets the price. hasAscendedEnchantment
 * reports whether any level already exceeds its vanilla max. Both scans skip enchantments in the
 * class_9636.field_51551 tag. CONFIG starts as a default instance and is replaced when init runs.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModItems;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_6880;
import net.minecraft.class_9304;
import net.minecraft.class_9331;
import net.minecraft.class_9636;

public final class EnchantmentAscension {
    private static final int BASE_XP_LEVEL_COST = 50;
    private static final int EXTRA_ASCENSION_XP_LEVEL_COST = 25;

    private static EnchantmentAscensionConfig CONFIG = new EnchantmentAscensionConfig();

    private EnchantmentAscension() {
    }

    public static void init() {
        CONFIG = EnchantmentAscensionConfig.load(FabricLoader.getInstance().getConfigDir());
    }

    /**
     * Returns null when either stack is null or method_7960 is true for it, when the addition is
     * not a SERPENT_ROOT_SCALE, or when findTarget finds nothing; otherwise pairs the changed
     * stack with its cost.
     */
    public static Result createResult(class_1799 source, class_1799 addition) {
        if (source == null || source.method_7960() || addition == null || addition.method_7960()) {
            return null;
        }
        if (!addition.method_31574(ModItems.SERPENT_ROOT_SCALE)) {
            return null;
        }

        AscensionTarget target = findTarget(source);
        if (target == null) {
            return null;
        }

        // All writes go to result; source itself is not written to in this method.
        class_1799 result = source.method_7972();
        // The component type is looked up per stack, and this one type is used both to read the
        // enchantments and to write them back.
        class_9331<class_9304> componentType = class_1890.method_57533(result);

        // Ascension sets the next level directly, past the vanilla max level.
        class_9304 current = result.method_58695(componentType, class_9304.field_49385);
        class_9304.class_9305 mutable = new class_9304.class_9305(current);
        // Only the chosen entry changes: a level 5 entry whose vanilla max is 5 becomes 6.
        mutable.method_57547(target.enchantment(), target.currentLevel() + 1);
        result.method_57379(componentType, mutable.method_57549());

        // The cost is taken from the level before the increase.
        return new Result(result, costFor(target.currentLevel(), target.vanillaMaxLevel()));
    }

    /**
     * Returns true on the first enchantment outside the tag whose level is above
     * comp_349().method_8183(). Null stacks, and stacks for which method_7960 is true, give false.
     */
    public static boolean hasAscendedEnchantment(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return false;
        }

        class_9304 enchantments = stack.method_58695(class_1890.method_57533(stack), class_9304.field_49385);
        for (Object2IntMap.Entry<class_6880<class_1887>> entry : enchantments.method_57539()) {
            class_6880<class_1887> enchantment = entry.getKey();
            if (enchantment.method_40220(class_9636.field_51551)) {
                continue;
            }
            if (entry.getIntValue() > enchantment.comp_349().method_8183()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first entry, in the component's iteration order, whose level is at least its
     * vanilla max and below maxAscendedEnchantLevel. With the default ceiling of 10, an entry at
     * level 10 is never picked, so levels stop there. Entries below their vanilla max are passed
     * over.
     */
    private static AscensionTarget findTarget(class_1799 stack) {
        if (!isEnabled() || !class_1890.method_58117(stack)) {
            return null;
        }

        class_9304 enchantments = stack.method_58695(class_1890.method_57533(stack), class_9304.field_49385);
        int maxAscendedLevel = maxAscendedEnchantLevel();
        for (Object2IntMap.Entry<class_6880<class_1887>> entry : enchantments.method_57539()) {
            class_6880<class_1887> enchantment = entry.getKey();
            if (enchantment.method_40220(class_9636.field_51551)) {
                continue;
            }
            int currentLevel = entry.getIntValue();
            int vanillaMaxLevel = enchantment.comp_349().method_8183();
            if (currentLevel >= vanillaMaxLevel && currentLevel < maxAscendedLevel) {
                return new AscensionTarget(enchantment, currentLevel, vanillaMaxLevel);
            }
        }
        return null;
    }

    /**
     * A null CONFIG counts as enabled.
     */
    private static boolean isEnabled() {
        return CONFIG == null || CONFIG.enabled;
    }

    /**
     * Falls back to 10 without a config and clamps any configured value below 1 up to 1.
     */
    private static int maxAscendedEnchantLevel() {
        int configured = CONFIG == null ? 10 : CONFIG.maxAscendedEnchantLevel;
        return Math.max(1, configured);
    }

    /**
     * Base 50 plus 25 for each level already above the vanilla max. For example, level 7 with a
     * max of 5 costs 50 + 2 * 25 = 100, and a level at the max costs 50.
     */
    private static int costFor(int currentLevel, int vanillaMaxLevel) {
        int ascensionsAlreadyApplied = Math.max(0, currentLevel - vanillaMaxLevel);
        return BASE_XP_LEVEL_COST + ascensionsAlreadyApplied * EXTRA_ASCENSION_XP_LEVEL_COST;
    }

    public record Result(class_1799 stack, int xpLevelCost) {
    }

    /**
     * Carries the picked enchantment, its level before ascension and its vanilla max, for the
     * level write and for costFor.
     */
    private record AscensionTarget(class_6880<class_1887> enchantment, int currentLevel, int vanillaMaxLevel) {
    }
}
