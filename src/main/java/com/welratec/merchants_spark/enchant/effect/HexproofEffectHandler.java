/*
 * Each server tick, for players with Hexproof in slot field_6169, compares every effect whose
 * type's method_5573 returns false against last tick's snapshot. Effects that look newly applied
 * are removed when a random roll falls below resistChance. The per-player snapshot is rebuilt
 * every tick and dropped when the config is off or the enchantment is gone.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

public final class HexproofEffectHandler {

    /**
     * Amplifier and remaining duration seen on the previous tick, used to detect a reapplied or
     * stronger effect.
     */
    private record SeenEffect(int amplifier, int duration) {
    }

    private static final Map<UUID, Map<String, SeenEffect>> ACTIVE_NEGATIVE_EFFECTS = new HashMap<>();
    private static HexproofConfig CONFIG;

    private HexproofEffectHandler() {
    }

    public static void init() {
        CONFIG = HexproofConfig.load(FabricLoader.getInstance().getConfigDir());

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (class_3222 player : server.method_3760().method_14571()) {
                if (CONFIG == null || !CONFIG.enabled) {
                    ACTIVE_NEGATIVE_EFFECTS.remove(player.method_5667());
                    continue;
                }

                int level = EnchantEffectUtil.getEquipmentLevel(player, class_1304.field_6169, ModEnchantments.HEXPROOF);
                if (level <= 0) {
                    ACTIVE_NEGATIVE_EFFECTS.remove(player.method_5667());
                    continue;
                }

                Map<String, SeenEffect> previous = ACTIVE_NEGATIVE_EFFECTS.getOrDefault(player.method_5667(), Map.of());
                Map<String, SeenEffect> current = new HashMap<>();

                // Iterating a copy keeps the method_6016 calls made inside the loop from altering
                // the collection being walked.
                List<class_1293> activeEffects = new ArrayList<>(player.method_6026());
                activeEffects.forEach(effect -> {
                    if (effect.method_5579().comp_349().method_5573()) {
                        return;
                    }

                    // With miningFatigueBypasses set, effect field_5901 is recorded but never
                    // rolled against.
                    if (CONFIG.miningFatigueBypasses && effect.method_5579() == class_1294.field_5901) {
                        current.put(effectKey(effect), new SeenEffect(effect.method_5578(), effect.method_5584()));
                        return;
                    }

                    String key = effectKey(effect);
                    SeenEffect seen = previous.get(key);
                    // A running effect's duration counts down, so a rise of more than one tick
                    // counts as reapplication: seen 100 and now 101 is not new, but 102 is. A
                    // higher amplifier counts as new whatever the duration.
                    boolean newlyApplied = seen == null
                            || effect.method_5578() > seen.amplifier()
                            || effect.method_5584() > seen.duration() + 1;

                    // A removed effect is left out of current, so if it returns on the next tick
                    // it is treated as new and rolled again.
                    if (newlyApplied && player.method_51469().method_8409().method_43058() < CONFIG.resistChance) {
                        player.method_6016(effect.method_5579());
                        return;
                    }

                    current.put(key, new SeenEffect(effect.method_5578(), effect.method_5584()));
                });

                ACTIVE_NEGATIVE_EFFECTS.put(player.method_5667(), current);
            }
        });
    }

    private static String effectKey(class_1293 effect) {
        return class_7923.field_41174.method_10221(effect.method_5579().comp_349()).toString();
    }
}
