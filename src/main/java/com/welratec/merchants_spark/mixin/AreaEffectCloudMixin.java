package com.welratec.merchants_spark.mixin;

import com.welratec.merchants_spark.garden.GardenersSolutionHandler;
import com.welratec.merchants_spark.quandrix.FractalShrapnelHandler;

import net.minecraft.class_1295;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Pulses Gardener's Solution and Fractal Shrapnel clouds at the start of every cloud tick; each
 * handler skips clouds that are not its own.
 */
@Mixin(class_1295.class)
public abstract class AreaEffectCloudMixin {
    /**
     * At HEAD, so both handlers see the cloud before its own tick updates or removes it; they run
     * on every tick of every cloud.
     */
    @Inject(method = "method_5773", at = @At("HEAD"))
    private void merchantsSpark$tickCloud(CallbackInfo ci) {
        GardenersSolutionHandler.tickCloud((class_1295) (Object) this);
        FractalShrapnelHandler.tickCloud((class_1295) (Object) this);
    }
}
