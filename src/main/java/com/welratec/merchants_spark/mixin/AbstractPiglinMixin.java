/*
 * Makes the injected boolean method of class_5418 return true, skipping its own body, only when
 * the entity's level is a class_3218 and the cached Quandrix core level is at least 3.
 */
package com.welratec.merchants_spark.mixin;

import com.welratec.merchants_spark.quandrix.QuandrixCoreManager;

import net.minecraft.class_3218;
import net.minecraft.class_5418;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_5418.class)
public abstract class AbstractPiglinMixin {

    @Inject(method = "method_30234", at = @At("HEAD"), cancellable = true)
    private void merchantsSpark$quandrixCorePiglinZombificationImmunity(
            CallbackInfoReturnable<Boolean> cir
    ) {
        class_5418 piglin = (class_5418) (Object) this;

        if (!(piglin.method_73183() instanceof class_3218)) {
            return;
        }

        // A cached level of 2 or below leaves the original method to decide.
        if (QuandrixCoreManager.getCachedActiveCoreLevel() < 3) {
            return;
        }

        cir.setReturnValue(true);
    }
}
