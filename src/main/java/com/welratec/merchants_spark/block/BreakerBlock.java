/*
 * A directional block that acts once per rising redstone edge. When it becomes powered it marks
 * itself TRIGGERED and schedules a tick four game ticks later, which passes the current state to
 * BreakerBlockEntity.onPulse. Power reaching the block itself or the block directly above counts.
 * TRIGGERED stays set while power holds and clears when power drops, so a held signal fires only
 * once, and a server-only ticker runs the block entity's per-tick logic as well.
 */
package com.welratec.merchants_spark.block;

import com.mojang.serialization.MapCodec;
import com.welratec.merchants_spark.block.entity.BreakerBlockEntity;
import com.welratec.merchants_spark.init.ModBlockEntities;

import net.minecraft.class_1750;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2318;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2415;
import net.minecraft.class_2464;
import net.minecraft.class_2470;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_2754;
import net.minecraft.class_3218;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_5819;
import net.minecraft.class_9904;

import org.jetbrains.annotations.Nullable;

public class BreakerBlock extends class_2237 {
    public static final MapCodec<BreakerBlock> CODEC = method_54094(BreakerBlock::new);
    /**
     * Six-way facing, so the block can point up or down as well as sideways.
     */
    public static final class_2754<class_2350> FACING = class_2318.field_10927;
    public static final class_2746 TRIGGERED = class_2741.field_12522;
    /**
     * Delay between the rising edge and the pulse: power arriving at tick t fires onPulse at t +
     * 4.
     */
    private static final int TRIGGER_DELAY_TICKS = 4;

    public BreakerBlock(class_4970.class_2251 properties) {
        super(properties);
        method_9590(field_10647.method_11664()
                .method_11657(FACING, class_2350.field_11043)
                .method_11657(TRIGGERED, false));
    }

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new BreakerBlockEntity(pos, state);
    }

    @Override
    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        // Facing is the opposite of the placer's look direction, so the front points back toward
        // the player.
        return method_9564().method_11657(FACING, context.method_7715().method_10153());
    }

    @Override
    protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
        return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)));
    }

    @Override
    protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
        return state.method_26186(mirror.method_10345(state.method_11654(FACING)));
    }

    @Override
    protected void method_9612(class_2680 state, class_1937 level, class_2338 pos, class_2248 neighborBlock,
                                   @Nullable class_9904 orientation, boolean movedByPiston) {
        super.method_9612(state, level, pos, neighborBlock, orientation, movedByPiston);
        // Power counts at the block or at the block directly above it.
        boolean powered = level.method_49803(pos) || level.method_49803(pos.method_10084());
        boolean triggered = state.method_11654(TRIGGERED);
        // Only the unpowered-to-powered change schedules a pulse; flag 2 updates the state for
        // clients without notifying neighbours.
        if (powered && !triggered) {
            level.method_64310(pos, this, TRIGGER_DELAY_TICKS);
            level.method_8652(pos, state.method_11657(TRIGGERED, true), 2);
        } else if (!powered && triggered) {
            level.method_8652(pos, state.method_11657(TRIGGERED, false), 2);
        }
    }

    @Override
    protected void method_9588(class_2680 state, class_3218 level, class_2338 pos, class_5819 random) {
        // The pulse runs whether or not power is still on, using the state current at tick time.
        if (level.method_8321(pos) instanceof BreakerBlockEntity breaker) {
            breaker.onPulse(level, state);
        }
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING, TRIGGERED);
    }

    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state,
                                                                   class_2591<T> blockEntityType) {
        // Only the server gets a ticker, and only when the block entity type matches the breaker
        // type.
        return level.method_8608() ? null : method_31618(blockEntityType, ModBlockEntities.BREAKER,
                (tickLevel, pos, tickState, blockEntity) -> BreakerBlockEntity.serverTick(tickLevel, pos,
                        tickState, blockEntity));
    }
}
