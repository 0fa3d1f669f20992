/*
 * Restores health taken by the infect effect from a living entity, using InfectData's stored
 * reduction. CurseRemovalThrownPotion calls it for each entity its splash reaches.
 */
package com.welratec.merchants_spark.curse;

import com.welratec.merchants_spark.enchant.effect.InfectData;

import net.minecraft.class_1309;

public final class CurseRemovalHandler {
    public static final double SPLASH_RADIUS = 4.0D;

    private CurseRemovalHandler() {
    }

    public static void apply(class_1309 livingEntity) {
        // The reduction is read before method_6012 runs, and the heal below uses this saved value.
        float infectReduction = InfectData.getReductionHp(livingEntity);
        livingEntity.method_6012();

        // Only a positive stored reduction resets InfectData and heals. The heal is capped at
        // method_6063, so with 10 current, 6 reduction and a cap of 20 the result is 16, while 18
        // current gives 20.
        if (infectReduction > 0.0F) {
            InfectData.reset(livingEntity);
            livingEntity.method_6033(Math.min(livingEntity.method_6063(), livingEntity.method_6032() + infectReduction));
        }
    }
}
