package com.welratec.merchants_spark.item;

import com.welratec.merchants_spark.dispell.LiquidDispellThrownPotion;

import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1309;
import net.minecraft.class_1686;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1828;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2374;
import net.minecraft.class_2561;
import net.minecraft.class_3218;

/**
 * Splash-style throwable whose thrown entity is always a LiquidDispellThrownPotion; the entity
 * reads the dispell level from the stack it carries.
 */
public class LiquidDispellPotionItem extends class_1828 {
    public LiquidDispellPotionItem(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public class_2561 method_7864(class_1799 stack) {
        // The name comes straight from the translation key; the level is shown in the tooltip.
        return class_2561.method_43471(this.method_7876());
    }

    /**
     * Thrown by a living entity: the stack goes into the entity, which reads its dispell level
     * from it.
     */
    @Override
    protected class_1686 method_67195(class_3218 level, class_1309 livingEntity, class_1799 itemStack) {
        return new LiquidDispellThrownPotion(level, livingEntity, itemStack);
    }

    /**
     * Thrown with no thrower, from a bare position: its x, y and z become the spawn point, and the
     * stack still goes along.
     */
    @Override
    protected class_1686 method_67196(class_1937 level, class_2374 position, class_1799 itemStack) {
        return new LiquidDispellThrownPotion(level, position.method_10216(), position.method_10214(), position.method_10215(), itemStack);
    }

    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 tooltipDisplay,
                                Consumer<class_2561> textConsumer, class_1836 tooltipFlag) {
        // Parent lines come first, so the dispell level line is always the last one.
        super.method_67187(stack, context, tooltipDisplay, textConsumer, tooltipFlag);
        // A stack without a stored level throws as level 1, so the tooltip shows 1 as well.
        textConsumer.accept(class_2561.method_43470("Dispell Level " + LiquidDispellStackData.getDispellLevelOrDefault(stack, 1))
                .method_27692(class_124.field_1080));
    }
}
