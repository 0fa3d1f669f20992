package com.welratec.merchants_spark.mixin.client;

import com.welratec.merchants_spark.client.TransmogifyClientDisguises;

import net.minecraft.class_10017;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_742;
import net.minecraft.class_897;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Draws a Transmogify-disguised player as its entity, and shows a player disguise's borrowed
 * name (or no name for an entity disguise) on the player's label.
 */
@Mixin(class_897.class)
public abstract class EntityRendererMixin {
    /**
     * An entity disguise hands back the fake entity's state, so the entity's renderer draws it;
     * a null state (unknown entity id) leaves the player drawn as usual.
     */
    @Inject(method = "method_62425(Lnet/minecraft/class_1297;F)Lnet/minecraft/class_10017;", at = @At("HEAD"), cancellable = true)
    private void merchantsSpark$useDisguiseRenderState(class_1297 entity, float tickProgress, CallbackInfoReturnable<class_10017> cir) {
        // Only players marked as entity disguises are swapped; other entities and player disguises
        // keep their usual render state.
        if (entity instanceof class_742 player && TransmogifyClientDisguises.isEntityDisguise(player)) {
            class_10017 state = TransmogifyClientDisguises.createEntityRenderState(class_310.method_1551().method_1561(), player, tickProgress);
            // Setting a return value cancels the usual state creation for this call.
            if (state != null)
                cir.setReturnValue(state);
        }
    }

    /**
     * Runs after the label is decided: an entity disguise drops it, a player disguise shows the
     * borrowed name on a label that would show anyway.
     */
    @Inject(method = "method_62354(Lnet/minecraft/class_1297;Lnet/minecraft/class_10017;F)V", at = @At("TAIL"))
    private void merchantsSpark$useDisguiseName(class_1297 entity, class_10017 state, float tickProgress, CallbackInfo ci) {
        // Runs for every entity; only players carry a disguise name.
        if (!(entity instanceof class_1657 player))
            return;
        class_2561 nameTag = TransmogifyClientDisguises.nameTagFor(player);
        // Hiding wins over a borrowed name. A borrowed name only replaces a label that is already
        // there, so a player whose label is off stays unlabelled.
        if (TransmogifyClientDisguises.hidesName(player))
            state.field_53337 = null;
        else if (nameTag != null && state.field_53337 != null)
            state.field_53337 = nameTag;
    }
}
