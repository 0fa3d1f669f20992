/*
 * A flag block made of a post plus a panel whose side follows the FACING value stored in each
 * state, with a FlagBlockEntity at every position. Placement copies its direction from the
 * placement context, rotation and mirroring transform FACING, and method_9530 picks the matching
 * combined outline. After placement, method_9567 copies the stack's field_49631 component onto the
 * block entity when the stack has one.
 */
package com.welratec.merchants_spark.block;

import com.mojang.serialization.MapCodec;
import com.welratec.merchants_spark.block.entity.FlagBlockEntity;

import net.minecraft.class_1309;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2415;
import net.minecraft.class_2464;
import net.minecraft.class_2470;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2754;
import net.minecraft.class_3726;
import net.minecraft.class_4970;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

public class FlagBlock extends class_2237 {
    public static final MapCodec<FlagBlock> CODEC = method_54094(FlagBlock::new);
    /**
     * Registered in method_9515 and defaulted to field_11043 by the constructor, so every state of
     * this block carries a value.
     */
    public static final class_2754<class_2350> FACING = class_2741.field_12481;

    /**
     * A post 1 unit thick centred at 8 on both horizontal axes and spanning the full 0 to 16
     * height; every combined shape includes it.
     */
    private static final class_265 POST_SHAPE = class_2248.method_9541(7.5, 0.0, 7.5, 8.5, 16.0, 8.5);

    // 旗面形狀
    private static final class_265 FLAG_NORTH = class_2248.method_9541(7.75, 9.5, 1.0, 8.25, 15.5, 8.0);
    /**
     * Each panel spans y 9.5 to 15.5 and runs from the post centre at 8 out to 1 or 15 on one
     * axis; SOUTH covers z 8 to 15, mirroring NORTH's 1 to 8.
     */
    private static final class_265 FLAG_SOUTH = class_2248.method_9541(7.75, 9.5, 8.0, 8.25, 15.5, 15.0);
    private static final class_265 FLAG_WEST = class_2248.method_9541(1.0, 9.5, 7.75, 8.0, 15.5, 8.25);
    private static final class_265 FLAG_EAST = class_2248.method_9541(8.0, 9.5, 7.75, 15.0, 15.5, 8.25);

    // 旗桿 + 旗面
    private static final class_265 SHAPE_NORTH = class_259.method_1084(
            POST_SHAPE,
            FLAG_NORTH
    );
    private static final class_265 SHAPE_SOUTH = class_259.method_1084(
            POST_SHAPE,
            FLAG_SOUTH
    );
    private static final class_265 SHAPE_WEST = class_259.method_1084(
            POST_SHAPE,
            FLAG_WEST
    );
    private static final class_265 SHAPE_EAST = class_259.method_1084(
            POST_SHAPE,
            FLAG_EAST
    );

    public FlagBlock(class_4970.class_2251 properties) {
        super(properties);
        // method_9605 starts from this default and overwrites FACING, so field_11043 only survives
        // in states taken straight from method_9564.
        this.method_9590(this.field_10647.method_11664()
                .method_11657(FACING, class_2350.field_11043));
    }

    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new FlagBlockEntity(pos, state);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING); // 把 FACING 加入 BlockState
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        // 根據面向取得方向（南/東/北/西...）
        return this.method_9564().method_11657(FACING, context.method_8042());
    }

    // 方塊旋轉（結構旋轉等）
    @Override
    protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
        // The stored direction goes through the rotation and is written back; no other property is
        // affected.
        return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)));
    }

    // 左右翻轉
    @Override
    protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
        // method_10345 turns the mirror into a rotation that method_26186 applies, so mirroring
        // reuses the rotation path above.
        return state.method_26186(mirror.method_10345(state.method_11654(FACING)));
    }

    @Override
    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        // Any value other than field_11035, field_11039 or field_11034 takes the default branch;
        // field_11043, for example, gets SHAPE_NORTH there.
        return switch (state.method_11654(FACING)) {
            case field_11035 -> SHAPE_SOUTH;
            case field_11039 -> SHAPE_WEST;
            case field_11034 -> SHAPE_EAST;
            default -> SHAPE_NORTH;
        };
    }

    // 不需要碰撞形狀
    @Override
    protected class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return class_259.method_1073();
    }

    @Override
    public void method_9567(class_1937 level, class_2338 pos, class_2680 state, @Nullable class_1309 placer, class_1799 stack) {
        super.method_9567(level, pos, state, placer, stack);

        // The instanceof check skips a missing or different block entity, and setCustomName is
        // only called when the stack holds field_49631.
        if (level.method_8321(pos) instanceof FlagBlockEntity flagBlockEntity) {
            if (stack.method_57826(class_9334.field_49631)) {
                flagBlockEntity.setCustomName(stack.method_58694(class_9334.field_49631));
            }
        }
    }
}
