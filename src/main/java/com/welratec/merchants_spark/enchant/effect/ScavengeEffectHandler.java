/*
 * Gives a server player one random item from a fixed six-item list when they use a block while
 * holding an item with the Scavenge enchantment. init loads the config before registering the
 * callback, so CONFIG is set before the callback can run. The callback runs early-exit checks in
 * order: config, world and player type, enchantment level, target block, random roll. Every path
 * returns class_1269.field_5811, so a grant never changes how the use itself is handled.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;

import java.util.List;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1269;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_3222;

/**
 * Handles the Scavenge enchantment effects.
 * When right-clicking a block with an enchanted item, has a chance to give the player a plant item.
 * The chance is configurable.
 */
public final class ScavengeEffectHandler {
    private static final List<class_1792> PLANTS = List.of(
            class_1802.field_8317,
            class_1802.field_8309,
            class_1802.field_46250,
            class_1802.field_46249,
            class_1802.field_8471,
            class_1802.field_8602);
    private static ScavengeConfig CONFIG;

    private ScavengeEffectHandler() {}

    public static void init() {
        CONFIG = ScavengeConfig.load(FabricLoader.getInstance().getConfigDir());

        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            if (!CONFIG.enabled || world.method_8608() || !(player instanceof class_3222 serverPlayer)) {
                return class_1269.field_5811;
            }

            // The level is read from the stack in the hand that triggered the use, so an
            // enchantment on the other hand does not count.
            if (EnchantEffectUtil.getEnchantmentLevel(player.method_5998(hand), ModEnchantments.SCAVENGE) <= 0) {
                return class_1269.field_5811;
            }

            if (CONFIG.requiresFarmland && world.method_8320(hitResult.method_17777()).method_26204() != class_2246.field_10566 && world.method_8320(hitResult.method_17777()).method_26204() != class_2246.field_10219) {
                return class_1269.field_5811;
            }

            // Example: with procChance 0.25, a roll of 0.1 passes on to the grant and a roll of
            // 0.4 exits here.
            if (world.method_8409().method_43058() >= CONFIG.procChance) {
                return class_1269.field_5811;
            }

            // Give a random plant item
            class_1792 randomPlant = PLANTS.get(world.method_8409().method_43048(PLANTS.size()));
            serverPlayer.method_31548().method_7398(new class_1799(randomPlant));

            return class_1269.field_5811;
        });
    }
}
