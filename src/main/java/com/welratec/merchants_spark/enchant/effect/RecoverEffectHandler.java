/*
 * Each server tick, handles sleeping players whose chest-slot item has RECOVER: it heals them to
 * max health and removes every status effect whose type is not beneficial, as RecoverConfig
 * allows. PROCESSED_SLEEP makes this happen once per sleep. A player is added after being handled,
 * and removed at the start of a later tick once they are offline or no longer sleeping.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1293;
import net.minecraft.class_1304;
import net.minecraft.class_3222;

public final class RecoverEffectHandler {
    // Players already healed during their current sleep
    private static final Set<UUID> PROCESSED_SLEEP = new HashSet<>();
    private static RecoverConfig CONFIG;

    private RecoverEffectHandler() {
    }

    public static void init() {
        CONFIG = RecoverConfig.load(FabricLoader.getInstance().getConfigDir());
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Pruning runs before the loop, so a player who wakes and lies down again is handled
            // anew in the same tick they are seen sleeping.
            PROCESSED_SLEEP.removeIf(uuid -> {
                class_3222 foundPlayer = server.method_3760().method_14602(uuid);
                return foundPlayer == null || !foundPlayer.method_6113();
            });

            for (class_3222 player : server.method_3760().method_14571()) {
                if (!player.method_6113() || PROCESSED_SLEEP.contains(player.method_5667())) {
                    continue;
                }
                // Players skipped here are not marked. They are checked again on every tick of
                // their sleep, for example if they put on the enchanted item while asleep.
                if (!CONFIG.enabled || EnchantEffectUtil.getEquipmentLevel(player, class_1304.field_6174, ModEnchantments.RECOVER) <= 0) {
                    continue;
                }
                if (CONFIG.healToFull) {
                    player.method_6033(player.method_6063());
                }
                if (CONFIG.curesNegativeEffects) {
                    // Iterates over a copy because removing an effect changes the collection being
                    // read. Effects whose type reports itself beneficial are kept.
                    for (class_1293 effect : new ArrayList<>(player.method_6026())) {
                        if (!effect.method_5579().comp_349().method_5573()) {
                            player.method_6016(effect.method_5579());
                        }
                    }
                }
                PROCESSED_SLEEP.add(player.method_5667());
            }
        });
    }
}
