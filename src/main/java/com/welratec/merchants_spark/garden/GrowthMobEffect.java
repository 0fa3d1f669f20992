package com.welratec.merchants_spark.garden;

import net.minecraft.class_1291;
import net.minecraft.class_1309;
import net.minecraft.class_3218;
import net.minecraft.class_4081;

/**
 * Makes crops and plants grow around the entity that has it. The pulse rate is kept by
 * GardenersSolutionHandler, so the effect asks to be ticked every tick.
 */
public class GrowthMobEffect extends class_1291 {
    public GrowthMobEffect(class_4081 category, int color) {
        super(category, color);
    }

    @Override
    public boolean method_5552(int duration, int amplifier) {
        // Ignores duration and amplifier, so no level of the effect changes how often it ticks;
        // GardenersSolutionHandler limits the pulses.
        return true;
    }

    @Override
    public boolean method_5572(class_3218 level, class_1309 livingEntity, int amplifier) {
        // The amplifier is passed through unchanged.
        GardenersSolutionHandler.tickGrowthEffect(level, livingEntity, amplifier);
        // The effect is never removed early.
        return true;
    }
}
