/*
 * At the head of method_6095, offers a class_3222 whose method_51469() is a class_3218 to
 * TotemArmorEffectHandler. Other entities and world types skip the handler.
 */
package com.welratec.merchants_spark.mixin;

import com.welratec.merchants_spark.enchant.effect.TotemArmorEffectHandler;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1309.class)
public class TotemArmorLivingEntityMixin {
    @Inject(method = "method_6095", at = @At("HEAD"), cancellable = true)
    private void merchants_spark$tryUseTotemArmor(class_1282 source, CallbackInfoReturnable<Boolean> cir) {
        class_1309 self = (class_1309) (Object) this;
        if (!(self instanceof class_3222 player)) {
            return;
        }
        if (!(player.method_51469() instanceof class_3218)) {
            return;
        }
        // On true the target is cancelled and returns true. On false it runs normally, so the
        // handler only decides whether to pre-empt it.
        if (TotemArmorEffectHandler.tryTriggerTotemArmor(player, source)) {
            cir.setReturnValue(true);
        }
    }
}
