/*
 * Stores an entity's infect reduction as a single attribute modifier with a fixed id on
 * class_5134.field_23716. The value is in health points and is kept as the modifier's negative
 * amount. setReductionHp writes the value; addReductionHp and cureReductionHp first compute the
 * new total and then call it. Each write ends by lowering current health to the new maximum when
 * it is above it.
 */
package com.welratec.merchants_spark.enchant.effect;

import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_2960;
import net.minecraft.class_5134;

public final class InfectData {
    private static final class_2960 INFECT_MODIFIER_ID = class_2960.method_60655("merchants_spark", "infect_max_health_reduction");

    private InfectData() {
    }

    /**
     * A missing attribute or modifier reads as 0, and a modifier with a positive amount also reads
     * as 0.
     */
    public static float getReductionHp(class_1309 entity) {
        class_1324 attr = entity.method_5996(class_5134.field_23716);
        if (attr == null) return 0.0F;

        class_1322 modifier = attr.method_6199(INFECT_MODIFIER_ID);
        if (modifier == null) return 0.0F;

        return (float) Math.max(0.0, -modifier.comp_2449());
    }

    public static void setReductionHp(class_1309 entity, float valueHp) {
        class_1324 attr = entity.method_5996(class_5134.field_23716);
        if (attr == null) return;

        float clamped = Math.max(0.0F, valueHp);

        // The old modifier is removed before a new one is added, so at most one modifier with this
        // id exists; a value of 0 leaves none at all.
        attr.method_6200(INFECT_MODIFIER_ID);
        if (clamped > 0.0F) {
            class_1322 modifier = new class_1322(
                    INFECT_MODIFIER_ID,
                    -clamped,
                    class_1322.class_1323.field_6328
            );
            attr.method_26837(modifier);
        }

        clampCurrentHealth(entity);
    }

    public static void addReductionHp(class_1309 entity, float amountHp, InfectConfig config) {
        float current = getReductionHp(entity);
        // Two caps apply. For example, with current 4, amount 2, maxTotalReduction 100 (cap 200),
        // baseMaxHp 20 and minRemainingMaxHealth 2 (floor 4), the cap is 16 and the result is 6. A
        // current value of 16 stays at 16. The floor is never below 1 health point.
        float maxTotalHp = Math.max(0.0F, config.maxTotalReduction) * 2.0F;

        float next = Math.min(current + Math.max(0.0F, amountHp), maxTotalHp);

        float baseMaxHp = (float) entity.method_45326(class_5134.field_23716);
        float minAllowedHp = Math.max(1.0F, config.minRemainingMaxHealth * 2.0F);
        float maxAllowedReductionByFloor = Math.max(0.0F, baseMaxHp - minAllowedHp);

        next = Math.min(next, maxAllowedReductionByFloor);

        setReductionHp(entity, next);
    }

    public static void cureReductionHp(class_1309 entity, float amountHp) {
        float current = getReductionHp(entity);
        // Never goes below zero, and a negative amount is treated as 0.
        float next = Math.max(0.0F, current - Math.max(0.0F, amountHp));
        setReductionHp(entity, next);
    }

    public static void reset(class_1309 entity) {
        setReductionHp(entity, 0.0F);
    }

    /**
     * The modifier stays on the attribute, so only the health clamp needs to run again.
     */
    public static void reapplyMaxHealthModifier(class_1309 entity) {
        clampCurrentHealth(entity);
    }

    private static void clampCurrentHealth(class_1309 entity) {
        float max = entity.method_6063();
        if (entity.method_6032() > max) {
            entity.method_6033(max);
        }
    }
}
