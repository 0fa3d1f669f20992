/*
 * Two client-side hooks on class_742. At the head of method_52814, a non-null result from
 * TransmogifyClientDisguises.skinFor replaces the normal return value. At the return of
 * method_3118, the float result is divided by the factor that the momentum modifier contributes,
 * but only when that modifier uses operation field_6331.
 */
package com.welratec.merchants_spark.mixin.client;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.welratec.merchants_spark.client.TransmogifyClientDisguises;
import com.welratec.merchants_spark.enchant.effect.MomentumEffectHandler;

import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_5134;
import net.minecraft.class_742;
import net.minecraft.class_8685;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_742.class)
public class AbstractClientPlayerMixin {
    /**
     * Because the injection is cancellable, setReturnValue skips the original body. A null skin
     * leaves the normal lookup running.
     */
    @Inject(method = "method_52814", at = @At("HEAD"), cancellable = true)
    private void merchantsSpark$useTransmogifiedSkin(CallbackInfoReturnable<class_8685> cir) {
        class_742 player = (class_742) (Object) this;
        class_8685 skin = TransmogifyClientDisguises.skinFor(player);
        if (skin != null)
            cir.setReturnValue(skin);
    }

    @ModifyReturnValue(method = "method_3118", at = @At("RETURN"))
    private float merchants_spark$removeMomentumFromFovSpeed(float original) {
        class_742 player = (class_742) (Object) this;
        // A missing attribute or a missing momentum modifier means there is nothing to divide out,
        // so the value passes through unchanged.
        class_1324 attr = player.method_5996(class_5134.field_23719);
        if (attr == null)
            return original;

        class_1322 mod = attr.method_6199(MomentumEffectHandler.MOMENTUM_MODIFIER_ID);
        if (mod == null)
            return original;

        if (mod.comp_2450() != class_1322.class_1323.field_6331)
            return original;

        // Dividing out the modifier treats its effect as a scale of 1 + amount. For example, an
        // amount of 0.25 gives a factor of 1.25, so 1.5 becomes 1.2. A factor of zero or below
        // would divide by zero or flip the sign, so the original value is kept instead.
        double factor = 1.0 + mod.comp_2449();
        if (factor <= 0.0)
            return original;

        // The result never falls below 1.0, or below the vanilla value when that is lower, so removing
        // momentum cannot narrow the FOV and zoom from a spyglass or bow is kept.
        return Math.max(Math.min(1.0f, original), (float) (original / factor));
    }
}
