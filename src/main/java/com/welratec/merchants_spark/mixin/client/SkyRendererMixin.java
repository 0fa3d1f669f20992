/*
 * Recolours the sky and moon for client-side events. On entry, method_62302's int colour argument
 * is blended toward an event colour. The colour vector that method_62304 passes to
 * class_11282.method_71106 is scaled per channel. Both hooks check hailfire, then dark realms,
 * then blood moon, so the first active event wins and the others are ignored.
 */
package com.welratec.merchants_spark.mixin.client;

import com.welratec.merchants_spark.client.AncientMagicClientState;
import com.welratec.merchants_spark.client.BloodMoonClientState;

import net.minecraft.class_9975;

import org.joml.Vector4f;
import org.joml.Vector4fc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(class_9975.class)
public abstract class SkyRendererMixin {
    @ModifyVariable(method = "method_62302", at = @At("HEAD"), argsOnly = true)
    private int merchantsSpark$tintBloodMoonSky(int color) {
        if (AncientMagicClientState.isHailfireActive()) {
            return merchantsSpark$blend(color, 0xFFFF4A18, 0.42f);
        }

        if (AncientMagicClientState.isDarkRealmsActive()) {
            return merchantsSpark$blend(color, 0xFF2A0000, 0.52f);
        }

        if (!BloodMoonClientState.isActive())
            return color;

        return merchantsSpark$blend(color, 0xFF4A0808, 0.45f);
    }

    @ModifyArg(method = "method_62304", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_11282;method_71106(Lorg/joml/Matrix4fc;Lorg/joml/Vector4fc;Lorg/joml/Vector3fc;Lorg/joml/Matrix4fc;)Lcom/mojang/blaze3d/buffers/GpuBufferSlice;"), index = 1)
    private Vector4fc merchantsSpark$tintBloodMoonMoon(Vector4fc color) {
        if (AncientMagicClientState.isHailfireActive()) {
            // Channels that are scaled up are capped at 1.0, and alpha is kept. For example, (0.8,
            // 0.8, 0.8) becomes (1.0, 0.36, 0.096).
            return new Vector4f(
                    Math.min(1.0f, color.x() * 1.45f),
                    Math.min(1.0f, color.y() * 0.45f),
                    color.z() * 0.12f,
                    color.w());
        }

        if (AncientMagicClientState.isDarkRealmsActive()) {
            return new Vector4f(
                    Math.min(1.0f, color.x() * 0.90f),
                    color.y() * 0.08f,
                    color.z() * 0.08f,
                    color.w());
        }

        // With no event active, the original vector object is returned unchanged.
        if (!BloodMoonClientState.isActive())
            return color;

        return new Vector4f(
                Math.min(1.0f, color.x() * 1.35f),
                color.y() * 0.18f,
                color.z() * 0.18f,
                color.w());
    }

    /**
     * Blends two packed ARGB ints channel by channel, moving each byte by the given amount from
     * original toward target. An original alpha of 0 is first treated as 255, so a colour with no
     * alpha still blends as opaque.
     */
    private static int merchantsSpark$blend(int original, int target, float amount) {
        int oa = (original >>> 24) & 0xFF;
        int or = (original >>> 16) & 0xFF;
        int og = (original >>> 8) & 0xFF;
        int ob = original & 0xFF;

        int ta = (target >>> 24) & 0xFF;
        int tr = (target >>> 16) & 0xFF;
        int tg = (target >>> 8) & 0xFF;
        int tb = target & 0xFF;

        int a = merchantsSpark$mix(oa == 0 ? 255 : oa, ta, amount);
        int r = merchantsSpark$mix(or, tr, amount);
        int g = merchantsSpark$mix(og, tg, amount);
        int b = merchantsSpark$mix(ob, tb, amount);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int merchantsSpark$mix(int original, int target, float amount) {
        // Rounds and clamps the result to one byte. For example, original 200, target 74 and
        // amount 0.45 give 200 - 126 * 0.45 = 143.3, which rounds to 143.
        return Math.clamp(Math.round(original + (target - original) * amount), 0, 255);
    }
}
