/*
 * A two-block staff: a lower half holding an InnistradStaffBlockEntity and an upper half marked by
 * TOP, which has no block entity. Placement checks the space above, then method_9567 writes the
 * upper half and seeds the block entity's powered and sanctify flags from neighbour signals and
 * the item stack. Every neighbour change at either half resolves to the base: a rising signal edge
 * while READY fires InnistradStaffAura, plays a sound, clears READY on both halves and schedules a
 * tick that restores it. Breaking either half drops the item from the base, carrying the sanctify
 * flag, and removes the partner half.
 */
package com.welratec.merchants_spark.block;

import com.mojang.serialization.MapCodec;
import com.welratec.merchants_spark.block.entity.InnistradStaffBlockEntity;
import com.welratec.merchants_spark.cleric.ClericStaffSanctifyData;
import com.welratec.merchants_spark.init.ModBlockEntities;
import com.welratec.merchants_spark.init.ModSounds;
import com.welratec.merchants_spark.item.InnistradStaffAura;

import net.minecraft.class_10225;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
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
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_2758;
import net.minecraft.class_3218;
import net.minecraft.class_3419;
import net.minecraft.class_3468;
import net.minecraft.class_3726;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_5819;
import net.minecraft.class_7718;
import net.minecraft.class_9904;

import org.jetbrains.annotations.Nullable;

public class InnistradStaffBlock extends class_2237 {
    public static final MapCodec<InnistradStaffBlock> CODEC = method_54094(InnistradStaffBlock::new);
    /**
     * Holds one of 16 steps, matching the 16 passed to method_10502 and method_10344; placement
     * derives it from method_8044 via method_45479.
     */
    public static final class_2758 ROTATION = class_2741.field_12532;
    /**
     * Kept equal on both halves by setReady, but only the lower half's value is read when deciding
     * whether to fire.
     */
    public static final class_2746 READY = class_2746.method_11825("ready");
    public static final class_2746 TOP = class_2746.method_11825("top");
    private static final class_265 SHAPE = class_2248.method_9541(7.0, 0.0, 7.0, 9.0, 16.0, 9.0);

    public InnistradStaffBlock(class_4970.class_2251 properties) {
        super(properties);
        this.method_9590(this.field_10647.method_11664()
                .method_11657(ROTATION, 0).method_11657(READY, true).method_11657(TOP, false));
    }

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        // Only the lower half gets a block entity, so every lookup of it first resolves the base
        // position.
        return state.method_11654(TOP) ? null : new InnistradStaffBlockEntity(pos, state);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(ROTATION, READY, TOP);
    }

    @Nullable
    @Override
    public class_2680 method_9605(class_1750 context) {
        if (context.method_8038() != class_2350.field_11036) {
            return null;
        }

        class_2338 pos = context.method_8037();
        class_2338 abovePos = pos.method_10084();
        class_2680 aboveState = context.method_8045().method_8320(abovePos);

        // The position above must pass method_45474 or method_26215, because method_9567 later
        // writes the upper half there without checking again.
        if (!aboveState.method_45474() && !aboveState.method_26215()) {
            return null;
        }

        // Adding 180 to the method_8044 angle turns the staff the opposite way before method_45479
        // converts it to a step.
        class_2680 state = this.method_9564()
                .method_11657(ROTATION, class_7718.method_45479(context.method_8044() + 180.0F));

        return state.method_26184(context.method_8045(), pos) ? state : null;
    }

    @Override
    protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
        return state.method_11657(ROTATION,
                rotation.method_10502(state.method_11654(ROTATION), 16));
    }

    @Override
    protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
        return state.method_11657(ROTATION,
                mirror.method_10344(state.method_11654(ROTATION), 16));
    }

    @Override
    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11455;
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return SHAPE;
    }

    @Override
    protected class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return class_259.method_1073();
    }

    @Override
    protected class_2680 method_9559(class_2680 state, class_4538 level, class_10225 scheduledTickAccess,
            class_2338 pos, class_2350 direction, class_2338 neighborPos, class_2680 neighborState,
            class_5819 random) {
        // The upper half depends only on what is below it: it turns into field_10124 as soon as
        // that neighbour is not a lower staff half.
        if (state.method_11654(TOP)) {
            return direction == class_2350.field_11033 && !isLowerHalf(neighborState)
                    ? class_2246.field_10124.method_9564()
                    : super.method_9559(state, level, scheduledTickAccess, pos, direction, neighborPos,
                            neighborState, random);
        }

        // A lower half whose upper neighbour stops being an upper staff half removes itself, so
        // neither half survives alone.
        if (direction == class_2350.field_11036 && !isUpperHalf(neighborState)) {
            return class_2246.field_10124.method_9564();
        }

        return direction == class_2350.field_11033 && !state.method_26184(level, pos)
                ? class_2246.field_10124.method_9564()
                : super.method_9559(state, level, scheduledTickAccess, pos, direction, neighborPos,
                        neighborState, random);
    }

    @Override
    protected boolean method_9558(class_2680 state, class_4538 level, class_2338 pos) {
        // An upper half is supported only by a lower staff half directly below it; the base's own
        // support is checked separately.
        if (state.method_11654(TOP)) {
            return isLowerHalf(level.method_8320(pos.method_10074()));
        }

        class_2338 belowPos = pos.method_10074();
        return method_16361(level, belowPos) || method_20044(level, belowPos, class_2350.field_11036);
    }

    @Override
    public void method_9567(class_1937 level, class_2338 pos, class_2680 state, @Nullable class_1309 placer,
            class_1799 stack) {
        super.method_9567(level, pos, state, placer, stack);

        // The upper half copies ROTATION and READY from the placed state with only TOP changed.
        class_2680 upperState = state.method_11657(TOP, true);
        level.method_8652(pos.method_10084(), upperState, 3);

        if (level.method_8321(pos) instanceof InnistradStaffBlockEntity blockEntity) {
            // Both flags start from the current world and stack, so a staff placed beside an
            // active signal is already powered and will not fire until the signal drops and
            // returns.
            blockEntity.setPowered(hasAnyNeighborSignal(level, pos));
            blockEntity.setSanctifyArea(ClericStaffSanctifyData.hasSanctifyArea(stack));
        }
    }

    @Override
    public class_2680 method_9576(class_1937 level, class_2338 pos, class_2680 state, class_1657 player) {
        // Whichever half is hit, the item is built from the base's block entity and spawned at
        // basePos; nothing is spawned when method_8608 holds or the player passes method_66324.
        if (!level.method_8608() && !player.method_66324()) {
            class_2338 basePos = state.method_11654(TOP) ? pos.method_10074() : pos;
            if (level.method_8321(basePos) instanceof InnistradStaffBlockEntity blockEntity) {
                class_1799 drop = new class_1799(this.method_8389());
                if (blockEntity.hasSanctifyArea()) {
                    ClericStaffSanctifyData.addSanctifyArea(drop);
                }
                class_2248.method_9577(level, basePos, drop);
            }
        }

        // Clearing the partner here makes one break remove both positions.
        removeOtherHalf(level, pos, state);
        return super.method_9576(level, pos, state, player);
    }

    @Override
    public void method_9556(class_1937 level, class_1657 player, class_2338 pos, class_2680 state,
            @Nullable class_2586 blockEntity, class_1799 tool) {
        // No super call is made, so in the code shown the only item comes from method_9576; this
        // records the statistic and passes 0.005 to method_7322.
        player.method_7259(class_3468.field_15427.method_14956(this));
        player.method_7322(0.005F);
    }

    @Override
    protected void method_9612(class_2680 state, class_1937 level, class_2338 pos, class_2248 neighborBlock,
            @Nullable class_9904 orientation, boolean movedByPiston) {
        super.method_9612(state, level, pos, neighborBlock, orientation, movedByPiston);

        // Signal handling needs a class_3218, which InnistradStaffAura.activateAtBlock takes.
        if (level.method_8608() || !(level instanceof class_3218 serverLevel)) {
            return;
        }

        class_2338 basePos = state.method_11654(TOP) ? pos.method_10074() : pos;
        class_2680 baseState = level.method_8320(basePos);
        if (!isLowerHalf(baseState)) {
            return;
        }

        if (!(level.method_8321(basePos) instanceof InnistradStaffBlockEntity blockEntity)) {
            return;
        }

        // A signal at either half counts, and the stored flag is written only when it actually
        // changes.
        boolean isPowered = hasAnyNeighborSignal(level, basePos);
        boolean wasPowered = blockEntity.isPowered();
        if (isPowered != wasPowered) {
            blockEntity.setPowered(isPowered);
        }

        // Fires only on a rising edge: wasPowered false, isPowered true and READY true trigger the
        // aura; a held signal or a pulse while READY is false does nothing.
        if (isPowered && !wasPowered && baseState.method_11654(READY)) {
            InnistradStaffAura.activateAtBlock(serverLevel, basePos);
            level.method_8396(null, basePos, ModSounds.CLERIC_STAFF_HEALING_MAGIC, class_3419.field_15245, 1.0F, 1.0F);
            setReady(level, basePos, baseState, false);
            // 冷卻結束後由排程刻重新就緒
            level.method_64310(basePos, this, 1200);
        }
    }

    @Override
    protected void method_9588(class_2680 state, class_3218 level, class_2338 pos, class_5819 random) {
        // Only the base is scheduled above, and setReady restores the upper half's READY along
        // with it.
        if (state.method_11654(TOP)) {
            return;
        }

        if (!state.method_11654(READY)) {
            setReady(level, pos, state, true);
        }
    }

    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state,
            class_2591<T> blockEntityType) {
        // A ticker is attached only when method_8608 is false and only for the lower half, where
        // the block entity exists.
        return !level.method_8608() && !state.method_11654(TOP)
                ? method_31618(blockEntityType, ModBlockEntities.INNISTRAD_STAFF,
                        (tickLevel, tickPos, tickState, tickEntity) -> InnistradStaffBlockEntity.serverTick(tickLevel,
                                tickPos, tickState, tickEntity))
                : null;
    }

    private static boolean isLowerHalf(class_2680 state) {
        return state.method_26204() instanceof InnistradStaffBlock && !state.method_11654(TOP);
    }

    private static boolean isUpperHalf(class_2680 state) {
        return state.method_26204() instanceof InnistradStaffBlock && state.method_11654(TOP);
    }

    private static boolean hasAnyNeighborSignal(class_1937 level, class_2338 basePos) {
        // Checks the base and the position above it, so a signal reaching only the upper half
        // still counts.
        return level.method_49803(basePos) || level.method_49803(basePos.method_10084());
    }

    private static void setReady(class_1937 level, class_2338 basePos, class_2680 baseState, boolean ready) {
        class_2680 lowerState = baseState.method_11657(READY, ready);
        level.method_8652(basePos, lowerState, 3);

        class_2338 upperPos = basePos.method_10084();
        class_2680 upperState = level.method_8320(upperPos);
        if (isUpperHalf(upperState)) {
            level.method_8652(upperPos, upperState.method_11657(READY, ready), 3);
        }
    }

    private static void removeOtherHalf(class_1937 level, class_2338 pos, class_2680 state) {
        // Clears the neighbouring position only if it holds a staff block with the opposite TOP
        // value, so an adjacent staff's matching half is left alone.
        class_2338 otherPos = state.method_11654(TOP) ? pos.method_10074() : pos.method_10084();
        class_2680 otherState = level.method_8320(otherPos);
        if (otherState.method_26204() instanceof InnistradStaffBlock
                && otherState.method_11654(TOP) != state.method_11654(TOP)) {
            level.method_8652(otherPos, class_2246.field_10124.method_9564(), 3);
        }
    }
}
