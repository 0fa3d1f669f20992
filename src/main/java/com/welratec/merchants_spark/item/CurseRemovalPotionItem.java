package com.welratec.merchants_spark.item;

import com.welratec.merchants_spark.curse.CurseRemovalHandler;

import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

/**
 * Drinkable curse removal; the drinker is cleared by CurseRemovalHandler, the same as a splash
 * hit.
 */
public class CurseRemovalPotionItem extends class_1792 {
    public CurseRemovalPotionItem(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public class_1799 method_7861(class_1799 stack, class_1937 level, class_1309 livingEntity) {
        class_1799 result = super.method_7861(stack, level, livingEntity);
        // Runs on the server only, after the parent has finished the drink.
        if (!level.method_8608()) {
            // Any living drinker is cleared, not only players.
            CurseRemovalHandler.apply(livingEntity);
        }
        // The parent's result is returned unchanged.
        return result;
    }
}
