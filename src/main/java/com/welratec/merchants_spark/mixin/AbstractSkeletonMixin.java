package com.welratec.merchants_spark.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.welratec.merchants_spark.blood.BloodMoonManager;

import net.minecraft.class_1547;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_1547.class)
public abstract class AbstractSkeletonMixin {

    /**
     * Применяет немного более частые ранговые выстрелы скелетонам и стреям только во время Кровавой Луны.
     */
    @ModifyReturnValue(method = "method_57079", at = @At("RETURN"))
    private int merchantsSpark$bloodMoonAttackInterval(int original) {
        if (!BloodMoonManager.shouldSkeletonUseBloodMoonBuff((class_1547) (Object) this)) {
            return original;
        }

        // This interval drops to 65%, rounded down, but never below 10. For example, 20 becomes
        // 13, and 12 becomes 10 because 7 is clamped.
        return Math.max(10, (int) Math.floor(original * 0.65D));
    }

    /**
     * Так же ускоряет второй (жёсткий) интервал атаки во время Кровавой Луны.
     */
    @ModifyReturnValue(method = "method_57078", at = @At("RETURN"))
    private int merchantsSpark$bloodMoonHardAttackInterval(int original) {
        if (!BloodMoonManager.shouldSkeletonUseBloodMoonBuff((class_1547) (Object) this)) {
            return original;
        }

        // Same 0.65 factor with a higher floor of 14. For example, 40 becomes 26, and 20 becomes
        // 14 because 13 is clamped.
        return Math.max(14, (int) Math.floor(original * 0.65D));
    }
}
