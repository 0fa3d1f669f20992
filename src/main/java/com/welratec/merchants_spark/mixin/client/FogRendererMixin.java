/*
 * While BloodMoonClientState reports an active blood moon, shifts the fog colour returned by
 * method_62185 toward red. The returned Vector4f is edited in place, so no new return value is
 * set.
 */
package com.welratec.merchants_spark.mixin.client;

import com.welratec.merchants_spark.client.BloodMoonClientState;

import net.minecraft.class_4184;
import net.minecraft.class_638;
import net.minecraft.class_758;

import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_758.class)
public abstract class FogRendererMixin {
    @Inject(method = "method_62185", at = @At("RETURN"))
    private void merchantsSpark$tintBloodMoonFog(
            class_4184 camera,
            float partialTick,
            class_638 level,
            int renderDistance,
            float bossColorModifier,
            CallbackInfoReturnable<Vector4f> cir
    ) {
        if (!BloodMoonClientState.isActive())
            return;

        Vector4f color = cir.getReturnValue();
        if (color == null)
            return;

        // Red is scaled to 65%, raised by 0.28 and capped at 1.0, so 0.5 becomes 0.605. Green and
        // blue keep 28% of their value.
        color.x = Math.min(1.0f, color.x * 0.65f + 0.28f);
        color.y *= 0.28f;
        color.z *= 0.28f;
    }
}
