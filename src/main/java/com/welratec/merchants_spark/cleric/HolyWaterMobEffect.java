/*
 * Status effect that passes only category and colour to the base class and adds no behaviour.
 */
package com.welratec.merchants_spark.cleric;

import net.minecraft.class_1291;
import net.minecraft.class_4081;

public class HolyWaterMobEffect extends class_1291 {
    public HolyWaterMobEffect(class_4081 category, int color) {
        super(category, color);
    }
}
