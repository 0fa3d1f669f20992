/*
 * Intercepts method_55766 on class_2281 and, when ChestLocking reports the position locked,
 * cancels it so the original handling never runs; the server side also notifies the player.
 */
package com.welratec.merchants_spark.mixin;

import com.welratec.merchants_spark.chest.ChestLocking;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3965;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// 箱子方块钩子：
// 1. 在打开箱子前检查锁状态
// 2. 锁箱时直接拒绝交互，服务端同时提示玩家
@Mixin(class_2281.class)
public abstract class ChestBlockMixin {
    @Inject(method = "method_55766", at = @At("HEAD"), cancellable = true)
    private void merchantsSpark$blockLockedChestUse(
        class_2680 state,
        class_1937 level,
        class_2338 pos,
        class_1657 player,
        class_3965 hitResult,
        CallbackInfoReturnable<class_1269> cir
    ) {
        // For an unlocked chest no value is set, so the original method continues.
        if (!ChestLocking.isLocked(level, pos)) {
            return;
        }

        // Server and client cancel with different results: field_52422 on the server after
        // notifying, and field_5812 on the client.
        if (!level.method_8608()) {
            ChestLocking.notifyLocked(level, pos, player);
            cir.setReturnValue(class_1269.field_52422);
            return;
        }

        cir.setReturnValue(class_1269.field_5812);
    }
}
