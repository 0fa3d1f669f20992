package com.welratec.merchants_spark.item;

import com.welratec.merchants_spark.moon.MoonSpiritBlessingHandler;

import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_12131;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Drinkable blessing; a server player who drinks it is given the moon spirit blessing of the
 * phase stored on the stack.
 */
public class BlessingOfMoonSpiritItem extends class_1792 {
    public BlessingOfMoonSpiritItem(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public class_1799 method_7861(class_1799 stack, class_1937 level, class_1309 livingEntity) {
        // Read before the parent finishes the drink; a stack with no phase counts as a full moon,
        // as when the blessing is made.
        class_12131 moonPhase = phaseOf(stack);
        class_1799 result = super.method_7861(stack, level, livingEntity);
        // Only a server player gets the blessing; any other drinker gets just the parent drink.
        if (!level.method_8608() && livingEntity instanceof class_3222 player) {
            MoonSpiritBlessingHandler.applyBlessing(player, moonPhase);
        }
        // The parent's result is returned unchanged.
        return result;
    }

    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 tooltipDisplay,
                                Consumer<class_2561> textConsumer, class_1836 tooltipFlag) {
        // The parent's lines come before the phase lines.
        super.method_67187(stack, context, tooltipDisplay, textConsumer, tooltipFlag);
        // The first line is the phase name, then what the blessing of that phase does.
        MoonSpiritBlessingHandler.getQuestStatusLines(phaseOf(stack)).forEach(textConsumer);
    }

    /**
     * Shared by the drink and the tooltip, so both always use the same phase and the same default.
     */
    private static class_12131 phaseOf(class_1799 stack) {
        return MoonBlessedWaterStackData.getMoonPhaseOrDefault(stack, class_12131.field_63425);
    }
}
