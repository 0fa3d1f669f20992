/*
 * Uses a class_1838 context to either remove or place a ModBlocks.CHALK_MARKER. A clicked marker
 * is replaced by class_2246.field_10124's default state; otherwise a marker state from a
 * class_1750 context is placed at that context's position. Both paths return field_5812 when
 * method_8608 is true, before touching the level. Both call damageChalk only after method_8652
 * succeeds.
 */
package com.welratec.merchants_spark.item;

import com.welratec.merchants_spark.init.ModBlocks;

import net.minecraft.class_1269;
import net.minecraft.class_1750;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

public class ChalkItem extends class_1792 {
    public ChalkItem(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        class_1937 level = context.method_8045();
        class_2338 clickedPos = context.method_8037();
        class_2680 clickedState = level.method_8320(clickedPos);

        if (clickedState.method_27852(ModBlocks.CHALK_MARKER)) {
            // Removal needs method_8046 to be true; otherwise the click passes with field_5811.
            if (!context.method_8046()) return class_1269.field_5811;
            if (level.method_8608()) return class_1269.field_5812;

            if (!level.method_8652(clickedPos, class_2246.field_10124.method_9564(), 3)) {
                return class_1269.field_5814;
            }

            damageChalk(context.method_8041(), context);
            return class_1269.field_52422;
        }

        class_1750 placeContext = new class_1750(context);
        class_2680 placementState = ModBlocks.CHALK_MARKER.method_9605(placeContext);

        // A null state from method_9605, or a false method_7716, ends with field_5811 and places
        // nothing.
        if (placementState == null || !placeContext.method_7716()) {
            return class_1269.field_5811;
        }

        if (level.method_8608()) return class_1269.field_5812;

        if (!level.method_8652(placeContext.method_8037(), placementState, 3)) {
            return class_1269.field_5814;
        }

        damageChalk(context.method_8041(), context);
        return class_1269.field_52422;
    }

    /**
     * With a player, damage goes through method_71012 with the hand from method_20287. Without
     * one, only a class_3218 level can apply it, and the stack is otherwise left unchanged.
     */
    private static void damageChalk(class_1799 stack, class_1838 context) {
        if (context.method_8036() != null) {
            stack.method_71012(1, context.method_8036(), context.method_20287());
        } else if (context.method_8045() instanceof class_3218 serverLevel) {
            stack.method_7956(1, serverLevel, null, item -> {});
        }
    }
}
