/*
 * Cancels method_5980 on class_1308 in three cases: a class_1593 would pick a player that
 * BloodMoonManager says to ignore, a mob would pick a MerchantEntity it may not target, or
 * RottenMindLeaderHandler blocks a class_1642 from picking a player. These are the same vetoes as
 * the method_18395 hook in LivingEntityMixin, but without its fractal override.
 */
package com.welratec.merchants_spark.mixin;

import com.welratec.merchants_spark.blood.BloodMoonManager;
import com.welratec.merchants_spark.rottenmind.RottenMindLeaderHandler;
import com.welratec.merchants_spark.world.entity.MerchantEntity;

import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1593;
import net.minecraft.class_1642;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1308.class)
public abstract class MobTargetingMixin {
    @Inject(method = "method_5980", at = @At("HEAD"), cancellable = true)
    private void merchantsSpark$preventZombieRetarget(class_1309 target, CallbackInfo ci) {
        if ((Object) this instanceof class_1593 && target instanceof class_1657 player && BloodMoonManager.shouldPhantomIgnore(player)) {
            ci.cancel();
            return;
        }
        // Inside this mixin, this is always a class_1308, so the merchant rule covers every mob.
        if (target instanceof MerchantEntity merchant && (Object) this instanceof class_1308 mob && !merchantsSpark$canTargetMerchant(mob, merchant)) {
            ci.cancel();
            return;
        }
        if ((Object) this instanceof class_1642 zombie && target instanceof class_1657 player && RottenMindLeaderHandler.shouldBlockTargeting(zombie, player)) {
            ci.cancel();
        }
    }

    /**
     * Same rule as the copy in LivingEntityMixin. The two must change together so that
     * method_18395 and method_5980 agree on merchants.
     */
    private boolean merchantsSpark$canTargetMerchant(class_1308 mob, MerchantEntity merchant) {
        if (merchant.canBeNaturallyTargetedBy(mob)) {
            return true;
        }
        if (merchant.method_5968() == mob) {
            return true;
        }
        return false;
    }
}
