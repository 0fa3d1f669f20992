/*
 * Static helpers that read and raise enchantment levels on item stacks by registry key. Lookups
 * scan the stack's enchantment component and treat a null, empty or unenchanted stack as level 0.
 * The equipment helpers apply that to each equipment slot of a living entity and keep the highest
 * level. addOrUpgradeEnchantment writes a new component only when the requested level is higher
 * than the current one.
 */
package com.welratec.merchants_spark.enchant.effect;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

public final class EnchantEffectUtil {
    private EnchantEffectUtil() {
    }

    /**
     * Linear scan in which the first entry whose key matches gives the level.
     */
    public static int getEnchantmentLevel(class_1799 stack, class_5321<class_1887> key) {
        if (stack == null || stack.method_7960()) {
            return 0;
        }
        class_9304 enchants = stack.method_58695(class_9334.field_49633, class_9304.field_49385);
        for (class_6880<class_1887> enchant : enchants.method_57534()) {
            if (enchant.method_40225(key)) {
                return enchants.method_57536(enchant);
            }
        }
        return 0;
    }

    public static int getEquipmentLevel(class_1309 entity, class_1304 slot, class_5321<class_1887> key) {
        return getEnchantmentLevel(entity.method_6118(slot), key);
    }

    /**
     * Goes over every value of class_1304 and returns the maximum, or 0 when no slot has the
     * enchantment.
     */
    public static int getHighestEquipmentLevel(class_1309 entity, class_5321<class_1887> key) {
        int highest = 0;
        for (class_1304 slot : class_1304.values()) {
            highest = Math.max(highest, getEquipmentLevel(entity, slot, key));
        }
        return highest;
    }

    public static boolean hasAnyEquipmentEnchant(class_1309 entity, class_5321<class_1887> key) {
        return getHighestEquipmentLevel(entity, key) > 0;
    }

    /**
     * Returns false and leaves the stack unchanged for empty stacks, non-positive levels, keys not
     * found in the world's registry, or a current level that already reaches level; for example
     * current 2 with level 3 upgrades to 3, while current 3 with level 2 stays.
     */
    public static boolean addOrUpgradeEnchantment(class_3218 world, class_1799 stack, class_5321<class_1887> key, int level) {
        if (stack == null || stack.method_7960() || level <= 0) {
            return false;
        }
        class_6880<class_1887> enchantment = world.method_30349().method_30530(net.minecraft.class_7924.field_41265).method_10223(key.method_29177()).orElse(null);
        if (enchantment == null) {
            return false;
        }
        class_9304 current = stack.method_58695(class_9334.field_49633, class_9304.field_49385);
        if (current.method_57536(enchantment) >= level) {
            return false;
        }
        // Copies the current enchantments into a builder, sets this one to level, and stores the
        // built component back on the stack.
        class_9304.class_9305 mutable = new class_9304.class_9305(current);
        mutable.method_57547(enchantment, level);
        stack.method_57379(class_9334.field_49633, mutable.method_57549());
        return true;
    }
}
