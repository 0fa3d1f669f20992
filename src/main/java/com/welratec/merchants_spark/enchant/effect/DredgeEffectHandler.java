/*
 * After a server player breaks a block while holding a stack with Dredge, rolls a per-level chance
 * and on success puts one random item from JUNK into the player's inventory, then starts a
 * per-player cooldown. COOLDOWNS maps each player UUID to the world time until which no further
 * proc can happen.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3222;

public final class DredgeEffectHandler {
    private static final List<net.minecraft.class_1792> JUNK = List.of(
            net.minecraft.class_1802.field_8831,
            net.minecraft.class_1802.field_8110,
            net.minecraft.class_1802.field_8511,
            net.minecraft.class_1802.field_8606,
            net.minecraft.class_1802.field_8276,
            net.minecraft.class_1802.field_17532,
            net.minecraft.class_1802.field_8317
    );

    /**
     * Only written after a successful proc; a stored time at or below the current time means the
     * player may proc again.
     */
    private static final Map<UUID, Long> COOLDOWNS = new HashMap<>();
    private static DredgeConfig CONFIG;

    private DredgeEffectHandler() {
    }

    public static void init() {
        CONFIG = DredgeConfig.load(FabricLoader.getInstance().getConfigDir());

        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            if (!(player instanceof class_3222 serverPlayer)) {
                return;
            }
            if (!CONFIG.enabled) {
                return;
            }
            int level = EnchantEffectUtil.getEnchantmentLevel(player.method_6047(), ModEnchantments.DREDGE);
            if (level <= 0) {
                return;
            }
            long now = world.method_75260();
            long cooldownUntil = COOLDOWNS.getOrDefault(player.method_5667(), 0L);
            if (cooldownUntil > now) {
                return;
            }

            // Level 1 reads index 0, and levels past the end of the list use the last entry, so
            // level 5 with the three defaults reads 0.15; an empty list gives chance 0, so no
            // proc.
            int index = Math.max(0, Math.min(level - 1, CONFIG.procChanceByLevel.size() - 1));
            double chance = CONFIG.procChanceByLevel.isEmpty() ? 0.0D : CONFIG.procChanceByLevel.get(index);
            if (world.method_8409().method_43058() >= chance) {
                return;
            }

            // Uniform pick among the list's seven entries.
            net.minecraft.class_1792 item = JUNK.get(world.method_8409().method_43048(JUNK.size()));
            serverPlayer.method_31548().method_7398(new net.minecraft.class_1799(item));
            // With cooldownSeconds 5 the next proc is possible at now + 100 ticks.
            COOLDOWNS.put(player.method_5667(), now + Math.max(0, CONFIG.cooldownSeconds) * 20L);
        });
    }
}
