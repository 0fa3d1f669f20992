package com.welratec.merchants_spark.item;

import com.welratec.merchants_spark.island.IslandNectarHandler;

import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

/**
 * Drinkable nectar; the drinker gains absorption above its usual cap, which IslandNectarHandler
 * shrinks again as it is lost.
 */
public class IslandNectarPotionItem extends class_1792 {
    /**
     * Absorption granted per drink, two hearts; repeated drinks stack.
     */
    private static final float ABSORPTION_PER_DRINK = 4.0F;

    public IslandNectarPotionItem(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public class_1799 method_7861(class_1799 stack, class_1937 level, class_1309 livingEntity) {
        // The parent finishes the drink first; the absorption is granted afterwards, and only when
        // the level is not client-side.
        class_1799 result = super.method_7861(stack, level, livingEntity);
        if (!level.method_8608()) {
            IslandNectarHandler.grantAbsorption(livingEntity, ABSORPTION_PER_DRINK);
        }
        return result;
    }
}
