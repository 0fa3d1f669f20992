package com.welratec.merchants_spark.mixin;

import com.welratec.merchants_spark.cleric.ClericSanctuaryManager;

import net.minecraft.class_1917;
import net.minecraft.class_2338;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Pauses a spawner near Holy Water or a sanctified staff: its server tick is skipped whole, so
 * the countdown waits too.
 */
@Mixin(class_1917.class)
public abstract class BaseSpawnerMixin {
    /**
     * Cancelled at HEAD, so none of the server tick runs: no spawn and no countdown. Outside a
     * sanctuary the tick is left untouched.
     */
    @Inject(method = "method_8285", at = @At("HEAD"), cancellable = true)
    private void merchantsSpark$stopInSanctuary(class_3218 world, class_2338 pos, CallbackInfo ci) {
        if (ClericSanctuaryManager.shouldStopRegularSpawner(world, pos)) {
            ci.cancel();
        }
    }
}
