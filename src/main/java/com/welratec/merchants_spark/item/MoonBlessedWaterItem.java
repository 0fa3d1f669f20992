package com.welratec.merchants_spark.item;

import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;

/**
 * Drinkable water blessed under a moon phase; the drinker glows for as long as that phase allows.
 */
public class MoonBlessedWaterItem extends class_1792 {
    public MoonBlessedWaterItem(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public class_1799 method_7861(class_1799 stack, class_1937 level, class_1309 livingEntity) {
        // The phase is read before the parent finishes the drink, while the stack still holds it.
        int glowTicks = MoonBlessedWaterStackData.getGlowDurationTicks(stack);
        class_1799 result = super.method_7861(stack, level, livingEntity);
        // A new moon, or a stack with no phase, gives 0 ticks and so no glow.
        if (!level.method_8608() && glowTicks > 0) {
            // Only the server adds the effect; glowTicks was read before the parent could use up
            // the stack.
            livingEntity.method_6092(new class_1293(class_1294.field_5912, glowTicks));
        }
        return result;
    }

    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 tooltipDisplay,
                                Consumer<class_2561> textConsumer, class_1836 tooltipFlag) {
        // Parent lines come first; the moon phase line goes last.
        super.method_67187(stack, context, tooltipDisplay, textConsumer, tooltipFlag);
        // The component is copied before it is styled, so the one MoonBlessedWaterStackData hands
        // back keeps its own style.
        textConsumer.accept(MoonBlessedWaterStackData.getMoonPhaseComponent(stack).method_27661()
                .method_27692(class_124.field_1080));
    }
}
