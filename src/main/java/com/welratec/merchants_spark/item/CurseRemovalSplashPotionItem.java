/*
 * Throwable curse-removal item. It names itself from its own translation key. Whether it is thrown
 * by a living entity or from a bare position, it produces a CurseRemovalThrownPotion that carries
 * the thrown stack.
 */
package com.welratec.merchants_spark.item;

import com.welratec.merchants_spark.curse.CurseRemovalThrownPotion;

import net.minecraft.class_1309;
import net.minecraft.class_1686;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1828;
import net.minecraft.class_1937;
import net.minecraft.class_2374;
import net.minecraft.class_2561;
import net.minecraft.class_3218;

/**
 * Splash-style throwable whose thrown entity is always a CurseRemovalThrownPotion.
 */
public class CurseRemovalSplashPotionItem extends class_1828 {
    public CurseRemovalSplashPotionItem(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public class_2561 method_7864(class_1799 stack) {
        // The name comes straight from the translation key, whatever potion contents the stack
        // holds.
        return class_2561.method_43471(this.method_7876());
    }

    /**
     * Builds the projectile for a throw by a living entity, which is passed on as the thrower.
     */
    @Override
    protected class_1686 method_67195(class_3218 level, class_1309 livingEntity, class_1799 itemStack) {
        return new CurseRemovalThrownPotion(level, livingEntity, itemStack);
    }

    /**
     * Builds the projectile at a bare position, which has no thrower. The position's x, y and z
     * are passed to the constructor one by one.
     */
    @Override
    protected class_1686 method_67196(class_1937 level, class_2374 position, class_1799 itemStack) {
        return new CurseRemovalThrownPotion(level, position.method_10216(), position.method_10214(), position.method_10215(), itemStack);
    }
}
