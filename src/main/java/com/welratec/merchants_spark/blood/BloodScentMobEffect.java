/*
 * Adds nothing beyond class_1291; its constructor forwards category and color unchanged.
 */
package com.welratec.merchants_spark.blood;

import net.minecraft.class_1291;
import net.minecraft.class_4081;

public class BloodScentMobEffect extends class_1291 {

    public BloodScentMobEffect(class_4081 category, int color) {
        super(category, color);
    }
}
