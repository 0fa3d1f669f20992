/*
 * Adds a line showing the modular durability bonus to item tooltips, reading the bonus for each
 * stack from ModularUpgradeRecipe.
 */
package com.welratec.merchants_spark.client;

import com.welratec.merchants_spark.enchant.effect.ModularUpgradeRecipe;

import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.minecraft.class_124;
import net.minecraft.class_2561;

/**
 * Tooltip callback hook for modular upgrades (currently durability bonus).
 */
public final class ModularTooltipHandler {

    private ModularTooltipHandler() {
	}

    /** Registers the tooltip callback. */
    public static void init() {
        ItemTooltipCallback.EVENT.register((stack, tooltipContext, tooltipType, lines) -> {
            int bonus = ModularUpgradeRecipe.getDurabilityBonus(stack);
            // A bonus of zero or less adds no line, so ordinary items keep their tooltip
            // unchanged.
            if (bonus <= 0) return;
            // A bonus of 5 renders as "Max durability bonus: +5", styled with one fixed
            // formatting.
            lines.add(class_2561.method_43470("Max durability bonus: +" + bonus)
                    .method_27692(class_124.field_1078));
        });
    }
}
