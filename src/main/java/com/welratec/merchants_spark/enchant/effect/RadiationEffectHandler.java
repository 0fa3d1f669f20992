/*
 * Hooks after-damage events: when a living attacker other than the target deals positive damage,
 * applyEffect may give the target two timed effects. The proc chance scales with the Radiation
 * level on the attacker's method_6047 stack and is clamped to 0..1. It is scaled again by
 * pvpMultiplier when the target is a player, and the roll uses the target's server level random
 * source.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_3218;
import net.minecraft.class_6880;

/**
 * Radiation: weapon-based DOT effect. Reads level from the main-hand weapon.
 */
public final class RadiationEffectHandler {
    private static RadiationConfig CONFIG;

    private RadiationEffectHandler() {
    }

    public static void init() {
        CONFIG = RadiationConfig.load(FabricLoader.getInstance().getConfigDir());
        ServerLivingEntityEvents.AFTER_DAMAGE.register((ServerLivingEntityEvents.AfterDamage)(entity, source, baseDamageTaken, damageTaken, blocked) -> {
            if (!(entity instanceof class_1309 target)) return;
            if (damageTaken <= 0.0f) return;
            class_1297 rawAttacker = source.method_5529();
            if (!(rawAttacker instanceof class_1309 attacker)) return;
            if (attacker == target) return;
            applyEffect(attacker, target);
        });
    }

    private static void applyEffect(class_1309 attacker, class_1309 target) {
        if (CONFIG == null || !CONFIG.enabled) return;
        if (!(target.method_73183() instanceof class_3218 world)) return;
        class_3218 serverLevel = world;

        int level = EnchantEffectUtil.getEnchantmentLevel(attacker.method_6047(), ModEnchantments.RADIATION);
        if (level <= 0) return;

        // Example: 0.25 per level at level 3 gives 0.75, and level 5 would give 1.25, clamped to
        // 1; a player target with pvpMultiplier 0.5 turns 0.75 into 0.375.
        double chance = Math.max(0.0, Math.min(1.0, CONFIG.procChancePerLevel * level));
        if (target instanceof class_1657) {
            chance *= Math.max(0.0, Math.min(1.0, CONFIG.pvpMultiplier));
        }
        if (serverLevel.method_8409().method_43058() >= chance) return;

        class_6880<class_1291> effect = resolveEffect(CONFIG.effect);
        // Duration is at least one second: maxDurationSeconds 5 gives 100 ticks, and 0 or less
        // gives 20. Both effects share this duration, and the first one's amplifier is floored at
        // 0.
        int durationTicks = Math.max(1, CONFIG.maxDurationSeconds) * 20;
        target.method_6092(new class_1293(effect, durationTicks, Math.max(0, CONFIG.amplifier)));
        target.method_6092(new class_1293(class_1294.field_5916, durationTicks, 0));
    }

    private static class_6880<class_1291> resolveEffect(String idString) {
        return class_1294.field_5899;
    }
}
