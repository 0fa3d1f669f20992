/*
 * Adds two translated tooltip lines to the ice metal item and nothing else.
 */
package com.welratec.merchants_spark.item;

import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;

/**
 * Material item forged for Ice Touch infusions; it has no use behavior.
 */
public class IceMetalItem extends class_1792 {

    public IceMetalItem(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 tooltipDisplay,
                                Consumer<class_2561> textConsumer, class_1836 tooltipFlag) {
        // Both lines are looked up by translation key and use the same text formatting as the
        // dispell-level and moon-phase lines, with key .1 shown above key .2.
        textConsumer.accept(class_2561.method_43471("tooltip.merchants_spark.ice_metal.1")
                .method_27692(class_124.field_1080));
        textConsumer.accept(class_2561.method_43471("tooltip.merchants_spark.ice_metal.2")
                .method_27692(class_124.field_1080));
    }
}
