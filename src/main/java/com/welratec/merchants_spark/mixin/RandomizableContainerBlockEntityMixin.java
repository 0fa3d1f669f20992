/*
 * Refuses method_17489 for a class_2621 that is a class_2595 reported locked by ChestLocking,
 * returning false before the target body runs. Other block entities and unlocked chests fall
 * through to the target.
 */
package com.welratec.merchants_spark.mixin;

import com.welratec.merchants_spark.chest.ChestLocking;

import net.minecraft.class_1657;
import net.minecraft.class_2595;
import net.minecraft.class_2621;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_2621.class)
public abstract class RandomizableContainerBlockEntityMixin {
    @Inject(method = "method_17489", at = @At("HEAD"), cancellable = true)
    private void merchantsSpark$blockLockedTaggedChestOpen(class_1657 player, CallbackInfoReturnable<Boolean> cir) {
        if ((Object) this instanceof class_2595 chestBlockEntity && ChestLocking.isLocked(chestBlockEntity)) {
            // The notice needs a non-null method_10997() whose method_8608() is false. The open is
            // refused either way.
            if (chestBlockEntity.method_10997() != null && !chestBlockEntity.method_10997().method_8608()) {
                ChestLocking.notifyLocked(
                        chestBlockEntity.method_10997(),
                        chestBlockEntity.method_11016(),
                        player
                );
            }

            cir.setReturnValue(false);
        }
    }
}
