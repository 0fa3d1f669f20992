/*
 * Applies a short regeneration effect every tick to living entities whose chest-slot item has
 * REGENERATE. On the first load of each mob, it may also add the enchantment to that mob's
 * chest-slot item. The load hook rolls once per mob UUID, as recorded in SPAWN_CHECKED. The tick
 * hook first refreshes a 60-tick effect on players, then, when affectsMobs is set, on every other
 * living entity in every world. The effect therefore lasts while the enchantment is worn and runs
 * out within 60 ticks after it is removed.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class RegenerateEffectHandler {
    // Mobs already rolled for a chance at the enchantment
    private static final Set<UUID> SPAWN_CHECKED = new HashSet<>();
    private static RegenerateConfig CONFIG;

    private RegenerateEffectHandler() {
    }

    public static void init() {
        CONFIG = RegenerateConfig.load(FabricLoader.getInstance().getConfigDir());

        ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            if (!(entity instanceof class_1308 mob) || !(world instanceof class_3218 serverLevel)) {
                return;
            }
            if (CONFIG == null || !CONFIG.enabled) {
                return;
            }
            // add returns false for a UUID seen before, so each mob is rolled at most once while
            // the server runs, and a reloaded chunk does not roll again. The mob is marked even
            // when the roll below fails.
            if (!SPAWN_CHECKED.add(mob.method_5667())) {
                return;
            }
            // The roll passes only when the random value is below the chance. For example, 0.12
            // succeeds for values from 0 up to just under 0.12, and a chance of 0 never succeeds.
            if (mob.method_59922().method_43058() >= CONFIG.mobEnchantChance) {
                return;
            }
            EnchantEffectUtil.addOrUpgradeEnchantment(serverLevel, mob.method_6118(class_1304.field_6174), ModEnchantments.REGENERATE, 1);
        });

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (class_3222 player : server.method_3760().method_14571()) {
                if (CONFIG != null && CONFIG.enabled
                        && EnchantEffectUtil.getEquipmentLevel(player, class_1304.field_6174, ModEnchantments.REGENERATE) > 0) {
                    // Re-applied every tick with a 60-tick duration, so it never runs down while
                    // the item is worn. The flags make it ambient, without particles, with its
                    // icon shown.
                    player.method_6092(new class_1293(class_1294.field_5924, 60, Math.max(0, CONFIG.regenAmplifier), true, false, true));
                }
            }

            if (!CONFIG.affectsMobs) {
                return;
            }
            for (class_3218 level : server.method_3738()) {
                for (class_1297 entity : level.method_27909()) {
                    // Players are skipped because the loop above already handled them. Dead
                    // entities are skipped too.
                    if (!(entity instanceof class_1309 living) || living instanceof class_3222 || !living.method_5805()) {
                        continue;
                    }
                    int enchantLevel = EnchantEffectUtil.getEquipmentLevel(living, class_1304.field_6174, ModEnchantments.REGENERATE);
                    if (enchantLevel <= 0) {
                        continue;
                    }
                    // Rounds amplifier times multiplier. For example, 1 × 1.5 = 1.5 rounds to 2,
                    // while a base amplifier of 0 gives 0 for any multiplier.
                    int amplifier = Math.max(0, Math.round(CONFIG.regenAmplifier * Math.max(0.1F, CONFIG.mobRegenMultiplier)));
                    living.method_6092(new class_1293(class_1294.field_5924, 60, amplifier, true, false, true));
                }
            }
        });
    }
}
