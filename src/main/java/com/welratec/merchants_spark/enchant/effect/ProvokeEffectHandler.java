/*
 * Runs two server hooks registered by init. When a monster first loads into a server level, it
 * rolls mobEnchantChance and on success adds or upgrades Provoke level 1 on one randomly chosen
 * occupied armor slot. At the end of every server tick, each level is scanned. Provoke-wearing
 * monsters near a qualifying player get a short glow. Every living monster within a radius of a
 * player wearing Provoke is set to target and path toward that player and gets short effects whose
 * amplifiers come from the speed and damage multipliers.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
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
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Provoke armor: monsters may spawn with Provoke on their armor, and nearby
 * monsters hunt players wearing Provoke armor.
 */
public final class ProvokeEffectHandler {
    private static final class_1304[] ARMOR_SLOTS = {
            class_1304.field_6169, class_1304.field_6174,
            class_1304.field_6172, class_1304.field_6166
    };

    /**
     * UUIDs of monsters that have already been rolled, so the same monster loading again, for
     * example after a chunk reload, is never rolled twice.
     */
    private static final Set<UUID> PROCESSED = new HashSet<>();
    private static ProvokeConfig CONFIG;

    private ProvokeEffectHandler() {
    }

    public static void init() {
        CONFIG = ProvokeConfig.load(FabricLoader.getInstance().getConfigDir());

        ServerEntityEvents.ENTITY_LOAD.register((ServerEntityEvents.Load) (entity, world) -> {
            if (!(entity instanceof class_1588 monster)) {
                return;
            }
            if (!(world instanceof class_3218 serverLevel)) {
                return;
            }
            if (CONFIG == null || !CONFIG.enabled) {
                return;
            }
            if (!PROCESSED.add(monster.method_5667())) {
                return;
            }

            // The roll passes only when the draw is below mobEnchantChance; with 0.04, a draw of
            // 0.03 continues and 0.05 stops.
            if (monster.method_59922().method_43058() >= CONFIG.mobEnchantChance) {
                return;
            }

            // Only slots that already hold an item are candidates, so a monster with no armor gets
            // nothing and a monster with a single piece always gets it on that piece.
            List<class_1304> occupied = new ArrayList<>();
            for (class_1304 slot : ARMOR_SLOTS) {
                if (!monster.method_6118(slot).method_7960()) {
                    occupied.add(slot);
                }
            }
            if (occupied.isEmpty()) {
                return;
            }

            class_1304 chosen = occupied.get(monster.method_59922().method_43048(occupied.size()));
            EnchantEffectUtil.addOrUpgradeEnchantment(serverLevel, monster.method_6118(chosen),
                    ModEnchantments.PROVOKE, 1);
        });

        ServerTickEvents.END_SERVER_TICK.register((ServerTickEvents.EndTick)server -> {
            for (class_3218 level : server.method_3738()) {
                tickLevel(level);
            }
        });
    }

    private static void tickLevel(class_3218 level) {
        if (CONFIG == null || !CONFIG.enabled) {
            return;
        }

        if (CONFIG.glowingOnMobs) {
            double glowRange = Math.max(0.0, CONFIG.mobGlowRange);
            double glowRangeSqr = glowRange * glowRange;
            for (class_1297 entity : level.method_27909()) {
                if (!(entity instanceof class_1588 monster)) continue;
                if (hasProvokeArmor(monster) && hasNearbyPlayer(monster, glowRangeSqr)) {
                    // The 40-tick effect is reapplied every tick while the conditions hold, so the
                    // glow ends within 40 ticks after they stop.
                    monster.method_6092(new class_1293(class_1294.field_5912, 40, 0, true, false, true));
                }
            }
        }

        for (class_3222 player : level.method_18456()) {
            if (!hasProvokeArmor(player)) continue;

            // The radius is 64 times the multiplier, floored at 1, and never under 96: the default
            // 4.0 gives 256, while 1.0 gives 96.
            double radius = Math.max(96.0, 64.0 * Math.max(1.0, CONFIG.mobDetectionRangeMultiplier));
            for (class_1588 monster : level.method_8390(
                    class_1588.class,
                    player.method_5829().method_1014(radius),
                    class_1309::method_5805)) {
                monster.method_5980(player);
                // Pursuit speed is 1.2 plus mobSpeedMultiplier, for example 1.5 with the default
                // 0.3.
                monster.method_5942().method_6335(player, 1.2 + CONFIG.mobSpeedMultiplier);
                // Amplifiers round the multipliers to ints, floored at 0: the default speed
                // multiplier 0.3 rounds to 0, and the default damage multiplier 0.5 rounds to 1.
                monster.method_6092(new class_1293(class_1294.field_5904, 40,
                        Math.max(0, (int) Math.round(CONFIG.mobSpeedMultiplier)),
                        true, false, true));
                monster.method_6092(new class_1293(class_1294.field_5910, 40,
                        Math.max(0, (int) Math.round(CONFIG.mobDamageMultiplier)),
                        true, false, true));
            }
        }
    }

    private static boolean hasProvokeArmor(class_1309 entity) {
        for (class_1304 slot : ARMOR_SLOTS) {
            if (EnchantEffectUtil.getEquipmentLevel(entity, slot, ModEnchantments.PROVOKE) > 0) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasNearbyPlayer(class_1308 mob, double rangeSqr) {
        // Compares squared distances so no square root is needed; only players in the mob's own
        // level count.
        for (class_1657 player : mob.method_73183().method_18456()) {
            if (!player.method_5805() || player.method_7325()) {
                continue;
            }
            if (player.method_5858(mob) <= rangeSqr) {
                return true;
            }
        }
        return false;
    }
}
