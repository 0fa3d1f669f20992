/*
 * Adds two persisted boolean flags to every class_1308. Both are written in method_5652 only when
 * true, and method_5749 restores them with false as the default. The reinforced-leash flag is
 * cleared at the tail of method_65895, and while it is set it cancels method_60970 before that
 * method runs. The method_5943 hook applies blood-moon buffs and the two spawn-time fractal
 * markings from QuandrixCoreManager.
 */
package com.welratec.merchants_spark.mixin;

import com.welratec.merchants_spark.blood.BloodMoonManager;
import com.welratec.merchants_spark.dragon.DragonReinforcedLeashAccess;
import com.welratec.merchants_spark.quandrix.AntiFractalMobAccess;
import com.welratec.merchants_spark.quandrix.QuandrixCoreManager;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1266;
import net.minecraft.class_1308;
import net.minecraft.class_1315;
import net.minecraft.class_3730;
import net.minecraft.class_5425;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1308.class)
public abstract class MobMixin implements DragonReinforcedLeashAccess, AntiFractalMobAccess {
    @Unique
    private static final String merchantsSpark$DRAGON_REINFORCED_LEASH_KEY = "MerchantsSparkDragonReinforcedLeash";
    @Unique
    private static final String merchantsSpark$ANTI_FRACTAL_KEY = "MerchantsSparkAntiFractal";

    /**
     * Guards method_60970 below. It stays set until method_65895 runs, a setter changes it, or a
     * load overwrites it.
     */
    @Unique
    private boolean merchantsSpark$dragonReinforcedLeash;
    /**
     * No hook here clears this flag; only the setter and a load change it.
     */
    @Unique
    private boolean merchantsSpark$antiFractal;

    @Override
    public boolean merchantsSpark$isDragonReinforcedLeash() {
        return merchantsSpark$dragonReinforcedLeash;
    }

    @Override
    public void merchantsSpark$setDragonReinforcedLeash(boolean reinforced) {
        merchantsSpark$dragonReinforcedLeash = reinforced;
    }

    @Override
    public boolean merchantsSpark$isAntiFractalMob() {
        return merchantsSpark$antiFractal;
    }

    @Override
    public void merchantsSpark$setAntiFractalMob(boolean antiFractal) {
        merchantsSpark$antiFractal = antiFractal;
    }

    @Inject(method = "method_5652", at = @At("TAIL"))
    private void merchantsSpark$saveDragonReinforcedLeash(class_11372 output, CallbackInfo ci) {
        if (merchantsSpark$dragonReinforcedLeash) {
            output.method_71472(merchantsSpark$DRAGON_REINFORCED_LEASH_KEY, true);
        }
        if (merchantsSpark$antiFractal) {
            output.method_71472(merchantsSpark$ANTI_FRACTAL_KEY, true);
        }
    }

    @Inject(method = "method_5749", at = @At("TAIL"))
    private void merchantsSpark$readDragonReinforcedLeash(class_11368 input, CallbackInfo ci) {
        // Both fields are overwritten on every load, so a flag set before loading is lost when the
        // saved data lacks its key.
        merchantsSpark$dragonReinforcedLeash = input.method_71433(merchantsSpark$DRAGON_REINFORCED_LEASH_KEY, false);
        merchantsSpark$antiFractal = input.method_71433(merchantsSpark$ANTI_FRACTAL_KEY, false);
    }

    @Inject(method = "method_65895", at = @At("TAIL"))
    private void merchantsSpark$clearDragonReinforcedLeash(CallbackInfo ci) {
        // Clears only the leash flag; the anti-fractal flag is left as it is.
        merchantsSpark$dragonReinforcedLeash = false;
    }

    @Inject(method = "method_60970", at = @At("HEAD"), cancellable = true)
    private void merchantsSpark$preventReinforcedLeashBreak(CallbackInfo ci) {
        // Cancelling at HEAD skips the whole of method_60970 while the flag is true.
        if (merchantsSpark$dragonReinforcedLeash) {
            ci.cancel();
        }
    }

    @Inject(method = "method_5943", at = @At("TAIL"))
    private void merchantsSpark$applyBloodMoonSpawnBuffs(class_5425 level, class_1266 difficulty, class_3730 spawnReason, class_1315 spawnGroupData, CallbackInfoReturnable<class_1315> cir) {
        // Runs after the original initialization. The blood-moon buff is applied first. The
        // class_1315 that method_5943 returned is passed to the fractal marking. The anti-fractal
        // step is called on every spawn, and QuandrixCoreManager decides whether it applies.
        BloodMoonManager.applyMobBuff((class_1308) (Object) this);
        QuandrixCoreManager.tryMarkFractalSpawn((class_1308) (Object) this, level, spawnReason, cir.getReturnValue());
        QuandrixCoreManager.tryApplyAntiFractalSpawn((class_1308) (Object) this, level, spawnReason);
    }
}
