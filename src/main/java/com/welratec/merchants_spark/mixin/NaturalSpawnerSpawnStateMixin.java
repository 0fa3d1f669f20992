/*
 * Overrides the cap check method_27826 of class_1948.class_5262 for class_1311.field_6302 while
 * BloodMoonManager reports an active blood moon. Any other category, or no blood moon, falls
 * through to the original method.
 */
package com.welratec.merchants_spark.mixin;

import com.welratec.merchants_spark.blood.BloodMoonManager;

import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import net.minecraft.class_1311;
import net.minecraft.class_1948;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1948.class_5262.class)
public abstract class NaturalSpawnerSpawnStateMixin {
    @Shadow
    @Final
    private int field_24394;

    @Shadow
    @Final
    private Object2IntOpenHashMap<class_1311> field_24395;

    // During a blood moon the monster cap is raised by half, and by at least one.
    @Inject(method = "method_27826", at = @At("HEAD"), cancellable = true)
    private void merchantsSpark$increaseBloodMoonMonsterCap(class_1311 category, CallbackInfoReturnable<Boolean> cir) {
        if (category != class_1311.field_6302 || !BloodMoonManager.hasActiveBloodMoon()) {
            return;
        }

        // Recomputes the base cap with integer division from method_6134 and the shadowed
        // field_24394. Example: method_6134 of 70 with field_24394 of 289 gives 70, and the boost
        // is max(71, 105) = 105. A base of 1 floors 1.5 to 1, so the +1 term gives 2; a base of 0
        // becomes 1.
        int vanillaCap = category.method_6134() * field_24394 / 289;
        int boostedCap = Math.max(vanillaCap + 1, (int) Math.floor(vanillaCap * 1.5));
        // A spawn is allowed while the count in field_24395 is strictly below the boosted cap.
        // getInt returns 0 for a category with no entry.
        cir.setReturnValue(field_24395.getInt(category) < boostedCap);
    }
}
