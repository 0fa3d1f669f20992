package com.welratec.merchants_spark.item;

import com.welratec.merchants_spark.config.MerchantSettingsConfig;
import com.welratec.merchants_spark.init.ModEffects;
import com.welratec.merchants_spark.init.ModItems;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1844;
import net.minecraft.class_1937;
import net.minecraft.class_3222;
import net.minecraft.class_9334;

/**
 * Drinkable holy water; drinking it gives the holy water effect that ClericSanctuaryManager looks
 * for around players.
 */
public class HolyWaterItem extends class_1792 {
    public HolyWaterItem(class_1792.class_1793 properties) {
        super(properties);
    }

    /**
     * One holy water stack, tinted with the configured potion colour instead of the registered
     * default.
     */
    public static class_1799 createStack() {
        class_1799 stack = new class_1799(ModItems.HOLY_WATER);
        // The colour is read once, at creation. A later config change does not recolour stacks
        // already made.
        int color = MerchantSettingsConfig.get().merchant().holyWaterPotionColor;
        // These contents hold no potion, no custom effects and no name, only the colour. The stack
        // therefore grants nothing by itself, and the effect comes from the drink below.
        stack.method_57379(class_9334.field_49651, new class_1844(Optional.empty(), Optional.of(color), List.of(), Optional.empty()));
        return stack;
    }

    @Override
    public class_1799 method_7861(class_1799 stack, class_1937 level, class_1309 livingEntity) {
        class_1799 result = super.method_7861(stack, level, livingEntity);
        // Only a server player gets the effect; its length and particles come from the merchant
        // settings.
        if (!level.method_8608() && livingEntity instanceof class_3222 player) {
            MerchantSettingsConfig.Merchant settings = MerchantSettingsConfig.get().merchant();
            // Amplifier 0 is level I. Ambient is off, particles follow the config, and the icon is
            // always shown.
            player.method_6092(new class_1293(ModEffects.HOLY_WATER, settings.holyWaterDurationTicks, 0,
                    false, settings.holyWaterParticles, true));
        }
        // The parent's result is returned unchanged, whether or not the effect was given.
        return result;
    }
}
