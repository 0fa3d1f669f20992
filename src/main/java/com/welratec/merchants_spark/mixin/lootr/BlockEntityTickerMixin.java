/*
 * Carries chest lock data across Lootr's replaceEntity. The redirect wraps the block-state set
 * call: ChestLocking captures the lock state of the block entity at the position, the block is
 * set, and the captured state is applied to whatever block entity is there afterwards. The
 * injection after setLootTableInternal captures from the block entity passed into replaceEntity
 * and applies it to the current one again. It then lets ChestLocking create a generated lock on
 * chest block entities. Each captured ReplacementState is closed in a finally block.
 */
package com.welratec.merchants_spark.mixin.lootr;

import com.welratec.merchants_spark.chest.ChestLocking;

import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2595;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_52;
import net.minecraft.class_5321;

import noobanidus.mods.lootr.common.api.adapter.ILootrDataAdapter;
import noobanidus.mods.lootr.common.block.entity.BlockEntityTicker;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BlockEntityTicker.class)
public abstract class BlockEntityTickerMixin {
    /**
     * Capture has to come before the set call, because afterwards the position is read again and
     * may hold a different block entity; the original flags and return value pass through
     * unchanged.
     */
    @Redirect(
        method = "replaceEntity",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/class_3218;method_8652(Lnet/minecraft/class_2338;Lnet/minecraft/class_2680;I)Z")
    )
    private static boolean merchantsSpark$preserveChestLockState(
        class_3218 level,
        class_2338 pos,
        class_2680 state,
        int flags
    ) {
        ChestLocking.ReplacementState replacementState = ChestLocking.captureReplacementState(level.method_8321(pos));
        try {
            boolean result = level.method_8652(pos, state, flags);
            ChestLocking.applyReplacementState(level.method_8321(pos), replacementState);
            return result;
        } finally {
            // close runs on every path, including when setting the block or applying the state
            // throws.
            replacementState.close();
        }
    }

    /**
     * Runs after the call to setLootTableInternal, so the lock initialisation comes after the loot
     * table and seed are passed to the entity.
     */
    @Inject(
        method = "replaceEntity",
        at = @At(
            value = "INVOKE",
            target = "Lnoobanidus/mods/lootr/common/api/data/blockentity/ILootrBlockEntity;setLootTableInternal(Lnet/minecraft/class_5321;J)V",
            shift = At.Shift.AFTER
        )
    )
    private static void merchantsSpark$initializeLootrChestLock(
        class_3218 level,
        class_2338 entityPos,
        ILootrDataAdapter<class_2586> adapter,
        class_2586 be,
        class_2680 replacement,
        class_5321<class_52> table,
        long seed,
        CallbackInfo ci
    ) {
        ChestLocking.ReplacementState replacementState = ChestLocking.captureReplacementState(be);
        try {
            class_2586 newBlockEntity = level.method_8321(entityPos);
            ChestLocking.applyReplacementState(newBlockEntity, replacementState);
            // Any block entity gets the copied state, but only a chest block entity can get a
            // generated lock.
            if (newBlockEntity instanceof class_2595 chestBlockEntity) {
                ChestLocking.initializeGeneratedLockIfNeeded(chestBlockEntity);
            }
        } finally {
            replacementState.close();
        }
    }
}
