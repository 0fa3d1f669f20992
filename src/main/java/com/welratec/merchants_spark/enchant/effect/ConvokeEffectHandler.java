/*
 * Makes nearby class_1314 mobs chase a player who wears CONVOKE and breaks or uses a block on the
 * server. trigger records a timed ActiveConvoke and pulls mobs immediately. Each end of server
 * tick pulls again for every active entry until it expires, the player is gone, the config is off
 * or the enchantment is removed; only then does the cooldown start. COOLDOWNS and ACTIVE together
 * refuse a new trigger while a chase runs or cools down.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1269;
import net.minecraft.class_1304;
import net.minecraft.class_1314;
import net.minecraft.class_1429;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_3222;

public final class ConvokeEffectHandler {
    private ConvokeEffectHandler() {}

    private static final Map<UUID, Long> COOLDOWNS = new HashMap<>();
    private static final Map<UUID, ActiveConvoke> ACTIVE = new HashMap<>();
    private static ConvokeConfig CONFIG;

    /**
     * endsAt is a world tick; radius and the entity cap are fixed when the chase starts.
     */
    private record ActiveConvoke(long endsAt, int radius, int maxEntitiesAffected) {}

    public static void init() {
        CONFIG = ConvokeConfig.load(FabricLoader.getInstance().getConfigDir());

        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> trigger(player));
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            // Triggers only when world.method_8608() is false; the returned result is the same
            // either way.
            if (!world.method_8608()) {
                trigger(player);
            }
            return class_1269.field_5811;
        });

        ServerTickEvents.END_SERVER_TICK.register(server -> ACTIVE.entrySet().removeIf(entry -> {
            class_3222 player = server.method_3760().method_14602(entry.getKey());
            if (player == null || CONFIG == null || !CONFIG.enabled) {
                return true;
            }
            long now = player.method_51469().method_75260();
            ActiveConvoke active = entry.getValue();
            if (now > active.endsAt() || EnchantEffectUtil.getEquipmentLevel(player, class_1304.field_6174, ModEnchantments.CONVOKE) <= 0) {
                // The cooldown counts from the chase's end: with cooldownSeconds 15 it lasts 300
                // ticks past that tick.
                COOLDOWNS.put(player.method_5667(), now + Math.max(0, CONFIG.cooldownSeconds) * 20L);
                return true;
            }
            pullNearbyMobs(player, active.radius(), active.maxEntitiesAffected());
            return false;
        }));
    }

    private static void trigger(class_1657 player) {
        if (!(player instanceof class_3222 serverPlayer) || CONFIG == null || !CONFIG.enabled) {
            return;
        }
        int level = EnchantEffectUtil.getEquipmentLevel(serverPlayer, class_1304.field_6174, ModEnchantments.CONVOKE);
        if (level <= 0) {
            return;
        }

        // Level maps to a list index clamped to the list: level 5 with three entries uses index 2,
        // giving 50. An empty list yields 8, and the result is then clamped to 1..50.
        int index = Math.max(0, Math.min(level - 1, CONFIG.radiusByLevel.size() - 1));
        int radius = CONFIG.radiusByLevel.isEmpty() ? 8 : CONFIG.radiusByLevel.get(index);
        radius = Math.min(50, Math.max(1, radius));
        long now = serverPlayer.method_51469().method_75260();
        // A missing cooldown reads as tick 0, so a first use is never blocked; an entry in ACTIVE
        // also blocks re-triggering.
        if (COOLDOWNS.getOrDefault(serverPlayer.method_5667(), 0L) > now || ACTIVE.containsKey(serverPlayer.method_5667())) {
            return;
        }

        // chaseDurationSeconds below one still gives a 20-tick chase.
        ACTIVE.put(serverPlayer.method_5667(), new ActiveConvoke(now + Math.max(1, CONFIG.chaseDurationSeconds) * 20L, radius, CONFIG.maxEntitiesAffected));
        pullNearbyMobs(serverPlayer, radius, CONFIG.maxEntitiesAffected);
    }

    private static void pullNearbyMobs(class_3222 serverPlayer, int radius, int maxEntitiesAffected) {
        int affected = 0;
        // Skips hostile mobs, mobs ridden by a player and animals carrying passengers
        for (class_1314 mob : serverPlayer.method_51469().method_8390(
                class_1314.class,
                serverPlayer.method_5829().method_1014(radius),
                entity -> entity.method_5805()
                        && !(entity instanceof class_1588)
                        && !(entity.method_5642() instanceof class_1657)
                        && (!(entity instanceof class_1429) || !entity.method_5782())
        )) {
            class_243 offset = serverPlayer.method_73189().method_1020(mob.method_73189());
            // Adds the mob-to-player direction, scaled by pullStrength, to the mob's velocity; a
            // mob almost on the player's position gets no push, since that near-zero offset cannot
            // be normalized.
            if (offset.method_1027() > 1.0E-6) {
                class_243 delta = offset.method_1029().method_1021(CONFIG.pullStrength);
                mob.method_18799(mob.method_18798().method_1019(delta));
            }
            mob.method_5942().method_6335(serverPlayer, 1.15);
            // The cap is checked after each mob, so a cap of zero or less still affects one mob.
            if (++affected >= maxEntitiesAffected) {
                break;
            }
        }
    }
}
