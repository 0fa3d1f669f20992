/*
 * A marker block backed by a ChalkMarkerBlockEntity that must rest on the block beneath it.
 * Placement succeeds only when the clicked face is field_11036 and the default state passes
 * method_26184. For this block, that check uses the rule in method_9558: the block below must pass
 * method_16361, or method_20044 toward field_11036. The same check runs again in method_9559 on
 * updates from the field_11033 side, and the block becomes the field_10124 default state once it
 * fails. Its outline is SHAPE, while its collision shape is the empty method_1073 result.
 */
package com.welratec.merchants_spark.block;

import com.mojang.serialization.MapCodec;
import com.welratec.merchants_spark.block.entity.ChalkMarkerBlockEntity;

import net.minecraft.class_10225;
import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_2237;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3726;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

import org.jetbrains.annotations.Nullable;

public class ChalkMarkerBlock extends class_2237 {
    public static final MapCodec<ChalkMarkerBlock> CODEC = method_54094(ChalkMarkerBlock::new);
    /**
     * Built once by method_66404 from 16.0, 0.0 and 1.0, and the same instance is returned for
     * every state and position.
     */
    private static final class_265 SHAPE = class_2248.method_66404(16.0, 0.0, 1.0);

    public ChalkMarkerBlock(class_4970.class_2251 properties) {
        super(properties);
    }

    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Nullable
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new ChalkMarkerBlockEntity(pos, state);
    }

    @Nullable
    public class_2680 method_9605(class_1750 context) {
        // Returning null cancels placement, so clicking any other face places nothing.
        if (context.method_8038() != class_2350.field_11036) {
            return null;
        } else {
            class_2680 state = this.method_9564();
            return state.method_26184(context.method_8045(), context.method_8037()) ? state : null;
        }
    }

    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11455;
    }

    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return SHAPE;
    }

    protected class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return class_259.method_1073();
    }

    protected class_2680 method_9559(class_2680 state, class_4538 level, class_10225 scheduledTickAccess, class_2338 pos, class_2350 direction, class_2338 neighborPos, class_2680 neighborState, class_5819 random) {
        // Only updates from the field_11033 side re-test support; every other direction falls
        // through to the superclass unchanged.
        return direction == class_2350.field_11033 && !state.method_26184(level, pos)
                ? class_2246.field_10124.method_9564()
                : super.method_9559(state, level, scheduledTickAccess, pos, direction, neighborPos, neighborState, random);
    }

    protected boolean method_9558(class_2680 state, class_4538 level, class_2338 pos) {
        class_2338 belowPos = pos.method_10074();
        return method_16361(level, belowPos) || method_20044(level, belowPos, class_2350.field_11036);
    }
}
