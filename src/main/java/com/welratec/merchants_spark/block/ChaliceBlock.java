/*
 * A small cup-shaped block with a block entity, placed only on the top face of a supporting block
 * and turned to one of sixteen rotation steps based on the placer's yaw. Outline and collision
 * both use one hand-built shape of base, stem, floor and four cup walls. It turns into air as soon
 * as support below is lost. The invisible render type means nothing is drawn through the regular
 * block model path.
 */
package com.welratec.merchants_spark.block;

import com.mojang.serialization.MapCodec;
import com.welratec.merchants_spark.block.entity.ChaliceBlockEntity;

import net.minecraft.class_10225;
import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_2237;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2415;
import net.minecraft.class_2464;
import net.minecraft.class_2470;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2758;
import net.minecraft.class_3726;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_5819;
import net.minecraft.class_7718;

import org.jetbrains.annotations.Nullable;

public class ChaliceBlock extends class_2237 {
    public static final MapCodec<ChaliceBlock> CODEC = method_54094(ChaliceBlock::new);
    /**
     * Sixteen rotation steps, 0 to 15, each a sixteenth of a full turn.
     */
    public static final class_2758 ROTATION = class_2741.field_12532;

    /**
     * Coordinates are in pixels within the block, 0 to 16; the base is a 4 by 1 by 4 slab centred
     * on the block.
     */
    private static final class_265 BASE = class_2248.method_9541(6.0D, 0.0D, 6.0D, 10.0D, 1.0D, 10.0D);
    private static final class_265 STEM = class_2248.method_9541(7.0D, 1.0D, 7.0D, 9.0D, 3.0D, 9.0D);
    private static final class_265 CUP_FLOOR = class_2248.method_9541(7.0D, 3.0D, 7.0D, 9.0D, 4.0D, 9.0D);
    /**
     * The four walls ring the 2 by 2 floor from height 3 to 7, leaving the centre from 7 to 9 open
     * above the floor at height 4.
     */
    private static final class_265 CUP_NORTH = class_2248.method_9541(6.0D, 3.0D, 6.0D, 10.0D, 7.0D, 7.0D);
    private static final class_265 CUP_SOUTH = class_2248.method_9541(6.0D, 3.0D, 9.0D, 10.0D, 7.0D, 10.0D);
    private static final class_265 CUP_WEST = class_2248.method_9541(6.0D, 3.0D, 7.0D, 7.0D, 7.0D, 9.0D);
    private static final class_265 CUP_EAST = class_2248.method_9541(9.0D, 3.0D, 7.0D, 10.0D, 7.0D, 9.0D);
    /**
     * The union is symmetric about the block centre, so one shape serves every ROTATION value.
     */
    private static final class_265 SHAPE = class_259.method_17786(BASE, STEM, CUP_FLOOR, CUP_NORTH, CUP_SOUTH, CUP_WEST, CUP_EAST);

    public ChaliceBlock(class_4970.class_2251 properties) {
        super(properties);
        method_9590(field_10647.method_11664().method_11657(ROTATION, 0));
    }

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new ChaliceBlockEntity(pos, state);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(ROTATION);
    }

    @Nullable
    @Override
    public class_2680 method_9605(class_1750 context) {
        // Only placement on the top face of a block is accepted; any other face cancels it.
        if (context.method_8038() != class_2350.field_11036) {
            return null;
        }
        class_2680 state = method_9564()
                .method_11657(ROTATION, class_7718.method_45479(context.method_8044() + 180.0F));
        return state.method_26184(context.method_8045(), context.method_8037()) ? state : null;
    }

    @Override
    protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
        // Rotation and mirroring work on the sixteen-step value directly, keeping it within 0 to
        // 15.
        return state.method_11657(ROTATION, rotation.method_10502(state.method_11654(ROTATION), 16));
    }

    @Override
    protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
        return state.method_11657(ROTATION, mirror.method_10344(state.method_11654(ROTATION), 16));
    }

    @Override
    protected class_2464 method_9604(class_2680 state) {
        // Invisible render type, so the regular block model path draws nothing for this block.
        return class_2464.field_11455;
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return SHAPE;
    }

    @Override
    protected class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return SHAPE;
    }

    @Override
    protected class_2680 method_9559(class_2680 state, class_4538 level, class_10225 scheduledTickAccess,
                                     class_2338 pos, class_2350 direction, class_2338 neighborPos,
                                     class_2680 neighborState, class_5819 random) {
        // Unlike the bear trap, losing support removes the chalice at once by returning air, with
        // no scheduled tick.
        if (direction == class_2350.field_11033 && !state.method_26184(level, pos)) {
            return class_2246.field_10124.method_9564();
        }
        return super.method_9559(state, level, scheduledTickAccess, pos, direction, neighborPos, neighborState, random);
    }

    @Override
    protected boolean method_9558(class_2680 state, class_4538 level, class_2338 pos) {
        class_2338 below = pos.method_10074();
        // The support test matches the bear trap's: the block below needs a top rim or a top face
        // covering the small centre square.
        return method_16361(level, below) || method_20044(level, below, class_2350.field_11036);
    }
}
