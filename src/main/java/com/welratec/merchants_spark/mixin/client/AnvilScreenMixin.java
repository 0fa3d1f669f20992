/*
 * Widens a condition in the anvil screen's method_2388. The boolean from its
 * class_746.method_56992 call is also treated as true when the output stack carries a dragon
 * reinforcement or an ascended enchantment.
 */
package com.welratec.merchants_spark.mixin.client;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.welratec.merchants_spark.dragon.DragonReinforcement;
import com.welratec.merchants_spark.enchant.effect.EnchantmentAscension;

import net.minecraft.class_1661;
import net.minecraft.class_1706;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_471;
import net.minecraft.class_4894;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_471.class)
public abstract class AnvilScreenMixin extends class_4894<class_1706> {

    protected AnvilScreenMixin(class_1706 menu, class_1661 inventory, class_2561 title, class_2960 texture) {
        super(menu, inventory, title, texture);
    }

    @ModifyExpressionValue(method = "method_2388", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_746;method_56992()Z"))
    private boolean merchantsSpark$showCustomHighCostAnvilResult(boolean original) {
        // Slot 2 of the menu is read as the output slot. The original value short-circuits the two
        // extra checks whenever it is already true.
        class_1799 result = this.field_2797.method_7611(2).method_7677();
        return original
                || DragonReinforcement.hasReinforcement(result)
                || EnchantmentAscension.hasAscendedEnchantment(result);
    }
}
