/*
 * Adds dragon-reinforcement bonuses to the results of two static class_1890 methods after they
 * compute their own values. Both hooks run at RETURN, read the bonus for the given stack from
 * DragonReinforcement, and add it to the returned number only when the bonus is positive.
 */
package com.welratec.merchants_spark.mixin;

import com.welratec.merchants_spark.dragon.DragonReinforcement;

import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_1890;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// 钓鱼魔咒钩子：
// 1. 把 dragon_reinforcement 带来的幸运和饵钩效果并入原版钓鱼公式
@Mixin(class_1890.class)
public abstract class EnchantmentHelperMixin {
    @Inject(method = "method_8223", at = @At("RETURN"), cancellable = true)
    private static void merchantsSpark$addDragonFishingLuck(
        class_3218 level,
        class_1799 stack,
        class_1297 entity,
        CallbackInfoReturnable<Integer> cir
    ) {
        // Example: a computed result of 2 with a bonus of 1 returns 3, while a bonus of 0 or less
        // leaves the result unchanged.
        int bonus = DragonReinforcement.getFishingLuckBonus(stack);
        if (bonus > 0) {
            cir.setReturnValue(cir.getReturnValue() + bonus);
        }
    }

    @Inject(method = "method_60158", at = @At("RETURN"), cancellable = true)
    private static void merchantsSpark$addDragonFishingLure(
        class_3218 level,
        class_1799 stack,
        class_1297 entity,
        CallbackInfoReturnable<Float> cir
    ) {
        // Same pattern for a float: a result of 1.0 with a bonus of 0.5 returns 1.5.
        float bonus = DragonReinforcement.getFishingTimeReduction(stack);
        if (bonus > 0.0F) {
            cir.setReturnValue(cir.getReturnValue() + bonus);
        }
    }
}
