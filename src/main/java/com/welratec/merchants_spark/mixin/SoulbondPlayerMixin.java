/*
 * At the head of method_16078, before any of its own code, hands a class_3222 to
 * SoulbondEffectHandler.captureAndRemoveSoulbondItems. PlayerMixin later saves and loads the kept
 * items through saveKeptItems and loadKeptItems.
 */
package com.welratec.merchants_spark.mixin;

import com.welratec.merchants_spark.enchant.effect.SoulbondEffectHandler;

import net.minecraft.class_1657;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1657.class)
public class SoulbondPlayerMixin {
    @Inject(method = "method_16078", at = @At("HEAD"))
    private void merchants_spark$captureSoulbondBeforeDrop(class_3218 world, CallbackInfo ci) {
        class_1657 self = (class_1657) (Object) this;
        if (self instanceof class_3222 player) {
            SoulbondEffectHandler.captureAndRemoveSoulbondItems(player);
        }
    }
}
