/*
 * Runs before the game's natural-spawn check for each candidate mob. When the sanctuary manager
 * says that mob type is blocked at that position, the check answers false and the spawn is
 * dropped; otherwise the usual check runs unchanged.
 */
package com.welratec.merchants_spark.mixin;

import com.welratec.merchants_spark.cleric.ClericSanctuaryManager;

import net.minecraft.class_1308;
import net.minecraft.class_1948;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Refuses a natural spawn of a blacklisted mob near Holy Water or a sanctified staff.
 */
@Mixin(class_1948.class)
public abstract class NaturalSpawnerMixin {
    @Inject(method = "method_24934", at = @At("HEAD"), cancellable = true)
    private static void merchantsSpark$blockSanctuarySpawn(class_3218 world, class_1308 entity, double squaredDistance, CallbackInfoReturnable<Boolean> cir) {
        // Only the mob's type and block position are passed, so the decision rests on the kind of
        // mob and where it would stand.
        if (ClericSanctuaryManager.shouldBlockNaturalSpawn(world, entity.method_5864(), entity.method_24515())) {
            // Setting a return value at the head also cancels the game's own check.
            cir.setReturnValue(false);
        }
    }
}
