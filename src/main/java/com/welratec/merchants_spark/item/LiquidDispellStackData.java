/*
 * Builds and reads Liquid Dispell potion stacks whose strength is an int DispellLevel held in the
 * stack's field_49628 NBT component. Creating a stack starts a fresh potion, copies the source's
 * field_49631 component and writes the level. Upgrading reads the source's level, adds to it and
 * goes back through the same creation path. Both reads and writes clamp to MIN_LEVEL..MAX_LEVEL.
 */
package com.welratec.merchants_spark.item;

import com.welratec.merchants_spark.init.ModItems;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

public final class LiquidDispellStackData {
    private static final String KEY_DISPELL_LEVEL = "DispellLevel";
    public static final int MIN_LEVEL = 1;
    public static final int MAX_LEVEL = 5;

    private LiquidDispellStackData() {
    }

    public static class_1799 createPotionStack(class_1799 source, int level) {
        class_1799 result = new class_1799(ModItems.LIQUID_DISPELL_POTION);
        copyCustomName(source, result);
        setDispellLevel(result, level);
        return result;
    }

    public static class_1799 createUpgradedPotionStack(class_1799 source) {
        return createUpgradedPotionStack(source, 1);
    }

    public static class_1799 createUpgradedPotionStack(class_1799 source, int levels) {
        // A source that isn't this potion counts as level 1, and a levels value below 1 counts as
        // 1. Examples: level 3 with levels 2 gives 5, level 4 with levels 2 gives min(5, 6) = 5,
        // and a plain stack gives 2.
        return createPotionStack(source, Math.min(MAX_LEVEL, getDispellLevelOrDefault(source, MIN_LEVEL) + Math.max(1, levels)));
    }

    public static boolean isLiquidDispellPotion(class_1799 stack) {
        return stack.method_31574(ModItems.LIQUID_DISPELL_POTION);
    }

    public static boolean isUpgradeablePotion(class_1799 stack) {
        return isLiquidDispellPotion(stack) && getDispellLevelOrDefault(stack, MIN_LEVEL) < MAX_LEVEL;
    }

    public static boolean isDoubleUpgradeablePotion(class_1799 stack) {
        // At level 3 or below there is room for two more levels under the cap, e.g. 3 + 2 = 5.
        return isLiquidDispellPotion(stack) && getDispellLevelOrDefault(stack, MIN_LEVEL) <= 3;
    }

    public static void setDispellLevel(class_1799 stack, int level) {
        class_2487 nbt = getOrCreateTag(stack);
        // 9 is stored as 5, 0 as 1.
        nbt.method_10569(KEY_DISPELL_LEVEL, Math.max(MIN_LEVEL, Math.min(MAX_LEVEL, level)));
        // The whole tag is written back, so other keys already in it are kept.
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(nbt));
    }

    public static int getDispellLevelOrDefault(class_1799 stack, int fallback) {
        if (!isLiquidDispellPotion(stack)) {
            // This path and the missing-component path return fallback unclamped. When the
            // component exists but lacks the key, fallback goes through the clamp, so a fallback
            // of 0 comes back as 1.
            return fallback;
        }

        class_9279 component = stack.method_58694(class_9334.field_49628);
        if (component == null) {
            return fallback;
        }

        return Math.max(MIN_LEVEL, Math.min(MAX_LEVEL, component.method_57461().method_68083(KEY_DISPELL_LEVEL, fallback)));
    }

    private static class_2487 getOrCreateTag(class_1799 stack) {
        class_9279 component = stack.method_58694(class_9334.field_49628);
        return component == null ? class_9279.field_49302.method_57461() : component.method_57461();
    }

    private static void copyCustomName(class_1799 source, class_1799 target) {
        if (source.method_57826(class_9334.field_49631)) {
            target.method_57379(class_9334.field_49631, source.method_58694(class_9334.field_49631));
        }
    }
}
