/*
 * Skips a trial spawner's whole server tick whenever the sanctuary manager says it should stop at
 * its position. It neither spawns nor advances that tick, and it carries on once the check returns
 * false.
 */
package com.welratec.merchants_spark.mixin;

import com.welratec.merchants_spark.cleric.ClericSanctuaryManager;

import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_8967;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Pauses a trial spawner near Holy Water or a sanctified staff by skipping its server tick.
 */
@Mixin(class_8967.class)
public abstract class TrialSpawnerMixin {
    @Inject(method = "method_55253", at = @At("HEAD"), cancellable = true)
    private void merchantsSpark$stopInSanctuary(class_3218 world, class_2338 pos, boolean ominous, CallbackInfo ci) {
        if (ClericSanctuaryManager.shouldStopTrialSpawner(world, pos)) {
            // Cancelling at the head skips every state change the tick would make.
            ci.cancel();
        }
    }
}
