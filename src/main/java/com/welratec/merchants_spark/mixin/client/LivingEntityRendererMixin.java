/*
 * Hooks class_922 in two places. The end of its constructor appends a FractalAnimalOverlayLayer
 * through the shadowed method_4046, so each renderer of this type carries the layer. The end of
 * method_62355 copies the fractal animal flag and colours from QuandrixCoreManager into the render
 * state through FractalAnimalRenderStateAccess, so colours are computed once per extraction
 * instead of while drawing.
 */
package com.welratec.merchants_spark.mixin.client;

import com.welratec.merchants_spark.client.render.FractalAnimalOverlayLayer;
import com.welratec.merchants_spark.client.render.FractalAnimalRenderStateAccess;
import com.welratec.merchants_spark.quandrix.QuandrixCoreManager;

import net.minecraft.class_10042;
import net.minecraft.class_1309;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_5617;
import net.minecraft.class_583;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_922.class)
public abstract class LivingEntityRendererMixin<S extends class_10042, M extends class_583<? super S>>
        implements class_3883<S, M> {
    /**
     * Shadowed so the injected constructor code can call the target's own method_4046.
     */
    @Shadow
    protected abstract boolean method_4046(class_3887<S, M> feature);

    @Inject(method = "<init>", at = @At("TAIL"))
    private void merchantsSpark$addFractalAnimalLayer(class_5617.class_5618 context, M model, float shadowRadius, CallbackInfo ci) {
        this.method_4046(new FractalAnimalOverlayLayer<>(this));
    }

    @Inject(method = "method_62355(Lnet/minecraft/class_1309;Lnet/minecraft/class_10042;F)V", at = @At("TAIL"))
    private void merchantsSpark$extractFractalAnimalState(class_1309 entity, class_10042 state, float tickProgress, CallbackInfo ci) {
        FractalAnimalRenderStateAccess access = (FractalAnimalRenderStateAccess) state;
        boolean fractalAnimal = QuandrixCoreManager.isFractalAnimal(entity);
        // The flag is written on every call, true or false, so a state cannot keep a stale flag.
        // Colours change only when the flag is true.
        access.merchantsSpark$setFractalAnimal(fractalAnimal);
        if (fractalAnimal) {
            // Overlay and glow depend on the entity's method_5628 value, field_6012 and
            // tickProgress. Flow takes no entity input.
            access.merchantsSpark$setFractalAnimalColor(QuandrixCoreManager.fractalAnimalOverlayColor(entity.method_5628(), entity.field_6012, tickProgress));
            access.merchantsSpark$setFractalAnimalGlowColor(QuandrixCoreManager.fractalAnimalGlowColor(entity.method_5628(), entity.field_6012, tickProgress));
            access.merchantsSpark$setFractalAnimalFlowColor(QuandrixCoreManager.fractalAnimalFlowColor());
        }
    }
}
