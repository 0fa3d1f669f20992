/*
 * Lets a server player use the configured cure item to undo part of the max-health reduction kept
 * by InfectData, using a config loaded separately from the same file that InfectEffectHandler
 * reads.
 */
package com.welratec.merchants_spark.enchant.effect;

import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

public final class InfectCureHandler {
    private static InfectConfig CONFIG;

    private InfectCureHandler() {
    }

    public static void init() {
        CONFIG = InfectConfig.load(FabricLoader.getInstance().getConfigDir());
        UseItemCallback.EVENT.register((player, world, hand) -> tryUseCure(player, world, hand));
    }

    /**
     * Every guard returns class_1269.field_5811; field_5812 is returned only after a cure is
     * applied.
     */
    private static class_1269 tryUseCure(class_1657 player, class_1937 world, class_1268 hand) {
        if (world.method_8608()) return class_1269.field_5811;
        if (!(player instanceof class_3222 serverPlayer)) return class_1269.field_5811;
        if (CONFIG == null || !CONFIG.enabled) return class_1269.field_5811;

        class_1799 stack = player.method_5998(hand);
        if (stack.method_7960()) return class_1269.field_5811;

        // Parsed on every use, so edits to cureItem take effect only through this config instance.
        // A null id ends the handler before any lookup.
        class_2960 id = class_2960.method_12829(CONFIG.cureItem);
        if (id == null) return class_1269.field_5811;

        class_1792 cureItem = class_7923.field_41178.method_63535(id);
        if (stack.method_7909() != cureItem) return class_1269.field_5811;
        float before = InfectData.getReductionHp(serverPlayer);
        // A player with no reduction keeps the item.
        if (before <= 0.0F) return class_1269.field_5811;

        // cureAmount is in hearts: 2.0 removes 4 health points, so a reduction of 6 drops to 2. A
        // negative amount counts as 0 but still uses up the item.
        InfectData.cureReductionHp(serverPlayer, Math.max(0.0F, CONFIG.cureAmount) * 2.0F);
        // The item is not consumed while player.method_68878() is true.
        if (CONFIG.cureConsumesItem && !player.method_68878()) {
            stack.method_7934(1);
        }

        return class_1269.field_5812;
    }
}
