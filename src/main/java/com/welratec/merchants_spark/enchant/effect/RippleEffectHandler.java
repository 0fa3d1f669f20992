/*
 * After a player breaks a block on the server with RIPPLE on the main-hand item, may break up to
 * maxExtraBlocks more blocks of the same kind within a cube around it. When at least one extra
 * block breaks, the player goes on cooldown. The enchantment level picks the proc chance and the
 * cube radius from RippleConfig. ACTIVE_PLAYERS keeps a break event fired for the same player
 * during the extra breaks from starting another ripple. COOLDOWNS holds the time at which each
 * player may ripple again.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2595;
import net.minecraft.class_2627;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3719;

public final class RippleEffectHandler {
    /**
     * Maps a player UUID to the world time at which their cooldown ends. Entries are overwritten
     * on each ripple and never removed.
     */
    private static final Map<UUID, Long> COOLDOWNS = new HashMap<>();
    // Guards against re-entry while extra blocks are being broken
    private static final Set<UUID> ACTIVE_PLAYERS = new HashSet<>();
    private static RippleConfig CONFIG;

    private RippleEffectHandler() {
    }

    public static void init() {
        CONFIG = RippleConfig.load(FabricLoader.getInstance().getConfigDir());
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            if (CONFIG == null || !CONFIG.enabled || world.method_8608() || !(player instanceof class_3222 serverPlayer)) {
                return;
            }
            // add returns false while this player's ripple is still running. Once past this point,
            // the finally block clears the mark on every exit, including the early returns.
            if (!ACTIVE_PLAYERS.add(serverPlayer.method_5667())) {
                return;
            }
            try {
                int level = EnchantEffectUtil.getEnchantmentLevel(player.method_6047(), ModEnchantments.RIPPLE);
                if (level <= 0) {
                    return;
                }
                long now = world.method_75260();
                if (COOLDOWNS.getOrDefault(player.method_5667(), 0L) > now) {
                    return;
                }

                // The level is clamped into the list bounds, so levels beyond the list reuse its
                // last entry; level 6 with four entries uses index 3. An empty list falls back to
                // a 0.10 chance, or to a radius equal to the level.
                int chanceIndex = Math.max(0, Math.min(level - 1, CONFIG.procChanceByLevel.size() - 1));
                int radiusIndex = Math.max(0, Math.min(level - 1, CONFIG.radiusByLevel.size() - 1));
                double chance = CONFIG.procChanceByLevel.isEmpty() ? 0.10D : CONFIG.procChanceByLevel.get(chanceIndex);
                int radius = CONFIG.radiusByLevel.isEmpty() ? level : CONFIG.radiusByLevel.get(radiusIndex);
                if (world.method_8409().method_43058() >= chance) {
                    return;
                }

                int broken = 0;
                List<class_2338> candidates = new ArrayList<>();
                // Scans the whole cube of side 2 × radius + 1. For example, radius 2 checks 124
                // positions besides the broken one.
                for (int dx = -radius; dx <= radius; dx++) {
                    for (int dy = -radius; dy <= radius; dy++) {
                        for (int dz = -radius; dz <= radius; dz++) {
                            class_2338 targetPos = pos.method_10069(dx, dy, dz);
                            if (targetPos.equals(pos)) {
                                continue;
                            }
                            class_2680 targetState = world.method_8320(targetPos);
                            // Only blocks of the broken block's kind count, and positions that
                            // isBlacklisted rejects are skipped.
                            if (!targetState.method_27852(state.method_26204()) || isBlacklisted(world.method_8321(targetPos), targetState)) {
                                continue;
                            }
                            candidates.add(targetPos.method_10062());
                        }
                    }
                }
                // Shuffling with a seed drawn from the world's random makes the chosen neighbours
                // random, instead of always starting from one corner of the cube.
                Collections.shuffle(candidates, new Random(world.method_8409().method_43055()));
                for (class_2338 targetPos : candidates) {
                    if (broken >= CONFIG.maxExtraBlocks) break;
                    // Each extra block is broken with drops, with the player passed as the
                    // breaking entity.
                    world.method_8651(targetPos, true, player);
                    broken++;
                }

                if (broken > 0) {
                    // The cooldown is counted at 20 per second, so 5 seconds gives now + 100.
                    // Negative seconds count as zero.
                    COOLDOWNS.put(player.method_5667(), now + Math.max(0, CONFIG.cooldownSeconds) * 20L);
                }
            } finally {
                ACTIVE_PLAYERS.remove(serverPlayer.method_5667());
            }
        });
    }

    /**
     * Rejects one block type by its state and three kinds of block entity by class. A position
     * without a block entity passes null here, which matches none of the instanceof checks.
     */
    private static boolean isBlacklisted(class_2586 blockEntity, class_2680 state) {
        return state.method_27852(class_2246.field_9987) || blockEntity instanceof class_2595
                || blockEntity instanceof class_3719 || blockEntity instanceof class_2627;
    }
}
