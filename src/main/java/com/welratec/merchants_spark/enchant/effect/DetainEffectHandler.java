/*
 * Lets a player detain a mob by using an enchanted item on it, and keeps the mob tethered to that
 * player. The entity-use callback adds or removes the mob in the shared DETAINED map, keyed by the
 * mob's UUID, with the holder's UUID and an expiry tick. The block-use callback screens uses of
 * the enchanted item on blocks. At the end of each server tick the loop looks up every linked mob
 * and its holder, and drops links whose mob or holder is gone, dead or expired. For live links it
 * reapplies the AI and attack settings and then snaps or pulls the mob toward the holder.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1588;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3481;
import net.minecraft.server.MinecraftServer;

/**
 * Leash-style tether holder that disables a detained mob's AI and pulls it toward the holder.
 */
public final class DetainEffectHandler {
    /**
     * Keyed by mob UUID, so a mob has at most one holder; both callbacks and the tick loop read
     * and change this map.
     */
    private static final Map<UUID, DetainedLink> DETAINED = new HashMap<>();
    private static DetainConfig CONFIG;

    /** Stores one player-to-mob tether for delayed enforcement on server ticks. */
    private record DetainedLink(UUID playerUuid, long expiresAt) {
    }

    private DetainEffectHandler() {
    }

    /**
     * Registers interaction handlers and the server-tick enforcement loop that keeps
     * detained mobs controlled and pulled toward their holder.
     */
    public static void init() {
        CONFIG = DetainConfig.load(FabricLoader.getInstance().getConfigDir());

        UseEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            if (world.method_8608() || CONFIG == null || !CONFIG.enabled || !(entity instanceof class_1308 mob)) {
                return class_1269.field_5811;
            }

            if (player.method_5998(hand).method_7909() != class_1802.field_8719 || EnchantEffectUtil.getEnchantmentLevel(player.method_5998(hand), ModEnchantments.DETAIN) <= 0) {
                return class_1269.field_5811;
            }

            if (RegistryMatchUtil.matchesEntity(mob, CONFIG.blacklistedEntities)) {
                return class_1269.field_5811;
            }

            // Using the item on a mob that is already detained releases it, whoever the recorded
            // holder is.
            if (DETAINED.containsKey(mob.method_5667())) {
                release(mob);
                DETAINED.remove(mob.method_5667());
                return class_1269.field_5812;
            }

            mob.method_5977(CONFIG.disablesAI);
            if (mob instanceof class_1588 monster && CONFIG.disablesAttacks) {
                monster.method_5980(null);
            }

            // Seconds become ticks at 20 per second, so 30 seconds from world time 1000 gives an
            // expiry of 1600. A duration of 0 or less gives Long.MAX_VALUE, which the tick check
            // can never exceed.
            long expiresAt = CONFIG.durationSeconds > 0
                    ? world.method_75260() + (CONFIG.durationSeconds * 20L)
                    : Long.MAX_VALUE;
            DETAINED.put(mob.method_5667(), new DetainedLink(player.method_5667(), expiresAt));
            return class_1269.field_5812;
        });

        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            // When fence ties are allowed every use passes. Otherwise only the enchanted item used
            // on a block in the tag checked below gets a different result.
            if (CONFIG == null || !CONFIG.enabled || CONFIG.allowFenceTie) {
                return class_1269.field_5811;
            }
            if (player.method_5998(hand).method_7909() == class_1802.field_8719
                    && EnchantEffectUtil.getEnchantmentLevel(player.method_5998(hand), ModEnchantments.DETAIN) > 0) {
                return world.method_8320(hitResult.method_17777()).method_26164(class_3481.field_16584)
                        ? class_1269.field_5814
                        : class_1269.field_5811;
            }
            return class_1269.field_5811;
        });

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            Iterator<Map.Entry<UUID, DetainedLink>> iterator = DETAINED.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<UUID, DetainedLink> entry = iterator.next();
                class_1308 mob = findMob(server, entry.getKey());
                class_3222 player = server.method_3760().method_14602(entry.getValue().playerUuid());
                // Expiry is checked against the holder's world time. A missing mob can't be
                // released, so only its link is removed.
                if (mob == null || player == null || !mob.method_5805() || player.method_51469().method_75260() > entry.getValue().expiresAt()) {
                    if (mob != null) {
                        release(mob);
                    }
                    iterator.remove();
                    continue;
                }
                // A mob in a different world from its holder gets the holder's coordinates before
                // the distance checks run.
                if (mob.method_73183() != player.method_51469()) {
                    mob.method_5859(player.method_23317(), player.method_23318(), player.method_23321());
                }

                // These settings are applied again on every tick, not only when the mob is
                // detained.
                if (CONFIG.disablesAttacks && mob instanceof class_1588 monster) {
                    monster.method_5980(null);
                }
                if (CONFIG.disablesAI) {
                    mob.method_5977(true);
                }

                double distance = mob.method_5739(player);
                // Past the snap distance (default 12 blocks) the mob is placed at the holder's
                // position and gets no pull this tick.
                if (distance > CONFIG.maxDistanceBeforeSnap) {
                    mob.method_5859(player.method_23317(), player.method_23318(), player.method_23321());
                    continue;
                }

                // The pull sets velocity to the unit direction toward the holder times 0.35, so a
                // holder 10 blocks due east gives (0.35, 0, 0). Within 2 blocks no velocity is
                // set.
                if (distance > 2.0D) {
                    class_243 delta = player.method_73189().method_1020(mob.method_73189()).method_1029().method_1021(0.35D);
                    mob.method_18799(delta);
                }
            }
        });
    }

    /** Finds an active mob by UUID across all loaded dimensions. */
    private static class_1308 findMob(MinecraftServer server, UUID uuid) {
        // Scans every entity of every loaded world, so each link costs a full scan on every tick.
        for (class_3218 level : server.method_3738()) {
            for (class_1297 entity : level.method_27909()) {
                if (entity instanceof class_1308 mob && entity.method_5667().equals(uuid)) {
                    return mob;
                }
            }
        }
        return null;
    }

    /** Restores normal mob control and clears leftover movement. */
    private static void release(class_1308 mob) {
        // AI is restored only if disablesAI is true in the current config, and velocity is always
        // zeroed.
        if (CONFIG.disablesAI) {
            mob.method_5977(false);
        }
        mob.method_18800(0.0D, 0.0D, 0.0D);
    }
}
