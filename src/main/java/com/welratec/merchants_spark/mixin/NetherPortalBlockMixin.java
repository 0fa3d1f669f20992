/*
 * Hooks the tail of method_9514 on class_2423, so each time it runs for a portal block
 * QuandrixCoreManager may spawn piglins at that position.
 */
package com.welratec.merchants_spark.mixin;

import com.welratec.merchants_spark.quandrix.QuandrixCoreManager;

import net.minecraft.class_2338;
import net.minecraft.class_2423;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_5819;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_2423.class)
public abstract class NetherPortalBlockMixin {
    @Inject(method = "method_9514", at = @At("TAIL"))
    private void merchantsSpark$spawnQuandrixPortalPiglins(class_2680 state, class_3218 level, class_2338 pos, class_5819 random, CallbackInfo ci) {
        // Vanilla logic has already run. Whether anything spawns is decided entirely by
        // trySpawnPortalPiglins, which uses the same random source.
        QuandrixCoreManager.trySpawnPortalPiglins(level, pos, random);
    }
}
