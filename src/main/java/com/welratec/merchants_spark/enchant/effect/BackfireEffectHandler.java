/*
 * Gives a held Backfire weapon a chance, which grows with its level, to soften its own hits. After
 * a living target in a server world takes positive damage from another living attacker, part of
 * that damage is healed back and the attacker takes flat recoil damage. The listener does the
 * filtering, and maybeBackfire does the roll and applies the effects.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_3218;

public final class BackfireEffectHandler {
    private static BackfireConfig CONFIG;

    private BackfireEffectHandler() {
    }

    public static void init() {
        CONFIG = BackfireConfig.load(FabricLoader.getInstance().getConfigDir());
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamageTaken, damageTaken, blocked) -> {
            if (!(entity instanceof class_1309 target) || damageTaken <= 0.0F) {
                return;
            }
            class_1937 levelTemp = target.method_73183();
            if (!(levelTemp instanceof class_3218 world)) {
                return;
            }
            class_1297 rawAttacker = source.method_5529();
            if (!(rawAttacker instanceof class_1309 attacker) || attacker == target) {
                return;
            }
            maybeBackfire(world, attacker, target, damageTaken);
        });
    }

    private static void maybeBackfire(class_3218 world, class_1309 attacker, class_1309 target, float damageTaken) {
        if (CONFIG == null || !CONFIG.enabled) {
            return;
        }

        int level = EnchantEffectUtil.getEnchantmentLevel(attacker.method_6047(), ModEnchantments.BACKFIRE);
        if (level <= 0) {
            return;
        }

        // Example: level 3 at 0.05 gives 0.15, so rolls below 0.15 proc; level 30 would clamp to
        // 1.
        double chance = Math.max(0.0D, Math.min(1.0D, CONFIG.procChanceByLevel * level));
        if (world.method_8409().method_43058() >= chance) {
            return;
        }

        // Example: 8 damage with multiplier 0.5 keeps 4 and heals 4; a multiplier of 1 or more
        // heals nothing.
        float reduced = damageTaken * (float) Math.max(0.0D, CONFIG.halfDamageMultiplier);
        float healAmount = Math.max(0.0F, damageTaken - reduced);
        if (healAmount > 0.0F) {
            target.method_6025(healAmount);
        }

        // Recoil uses a source taken from the attacker's own damage sources, and a negative config
        // value deals 0.
        attacker.method_64397(world, attacker.method_48923().method_48830(), Math.max(0.0F, CONFIG.recoilDamage));
    }
}
