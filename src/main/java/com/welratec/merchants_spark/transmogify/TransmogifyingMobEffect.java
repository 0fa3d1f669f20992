/*
 * Defines an effect type with no behaviour of its own, passing category and colour to its parent.
 */
package com.welratec.merchants_spark.transmogify;

import net.minecraft.class_1291;
import net.minecraft.class_4081;

public class TransmogifyingMobEffect extends class_1291 {
    public TransmogifyingMobEffect(class_4081 category, int color) {
        super(category, color);
    }
}
