/*
 * Drinkable item that tells WineBottleHandler a server player drank it, once the inherited
 * finish-using logic has run. The tooltip appends two translated lines after the inherited ones.
 */
package com.welratec.merchants_spark.item;

import com.welratec.merchants_spark.wine.WineBottleHandler;

import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class WineBottleItem extends class_1792 {
    public WineBottleItem(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public class_1799 method_7861(class_1799 stack, class_1937 level, class_1309 livingEntity) {
        // The inherited logic runs first and its returned stack is passed back unchanged. The
        // handler therefore runs after it and cannot alter which stack is returned.
        class_1799 result = super.method_7861(stack, level, livingEntity);
        // The handler runs only on the server and only for a server player; other living entities
        // that finish the item trigger nothing.
        if (!level.method_8608() && livingEntity instanceof class_3222 player) {
            WineBottleHandler.drink(player);
        }
        return result;
    }

    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 tooltipDisplay,
                                Consumer<class_2561> textConsumer, class_1836 tooltipFlag) {
        super.method_67187(stack, context, tooltipDisplay, textConsumer, tooltipFlag);
        textConsumer.accept(class_2561.method_43471("tooltip.merchants_spark.wine_bottle.1")
                .method_27692(class_124.field_1080));
        textConsumer.accept(class_2561.method_43471("tooltip.merchants_spark.wine_bottle.2")
                .method_27692(class_124.field_1080));
    }
}
