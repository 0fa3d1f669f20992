/*
 * Holds moon-water infusion timing constants and a water-bottle check.
 */
package com.welratec.merchants_spark.beacon;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_1847;
import net.minecraft.class_9334;

public final class MoonWaterInfusion {
    /**
     * 3600 ticks is three minutes at 20 ticks per second.
     */
    public static final int REQUIRED_TICKS = 3600;
    /**
     * Together with NIGHT_END_TICK, this bounds a 10000-tick span of the day cycle.
     */
    public static final long NIGHT_START_TICK = 13000L;
    public static final long NIGHT_END_TICK = 23000L;

    private MoonWaterInfusion() {
    }

    public static boolean isWaterBottle(class_1799 stack) {
        // The item check runs first. The stack must then carry a potion-contents component that
        // matches the given potion, and a missing component yields false.
        if (!stack.method_31574(class_1802.field_8574)) {
            return false;
        }

        class_1844 potionContents = stack.method_58694(class_9334.field_49651);
        return potionContents != null && potionContents.method_57401(class_1847.field_8991);
    }
}
