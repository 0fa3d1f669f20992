/*
 * Applies the Infect weapon enchantment. When a living entity takes positive damage from a
 * different living attacker whose method_6047 item has a level above 0, the target's max health is
 * lowered through InfectData within the config caps. When the reduction actually grows, the weapon
 * loses extra durability, and a server-player target with absorption also loses the same amount of
 * current health. A server player's reduction is cleared on death when deathResetsForPlayers is
 * set.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1510;
import net.minecraft.class_1528;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import net.minecraft.class_6880;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

public final class InfectEffectHandler {
    private static InfectConfig CONFIG;

    private InfectEffectHandler() {
    }

    public static void init() {
        CONFIG = InfectConfig.load(FabricLoader.getInstance().getConfigDir());

        // Zero damage, attackers that are not living and self-hits stop here, before any config
        // check.
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamageTaken, damageTaken, blocked) -> {
            if (!(entity instanceof class_1309 target)) return;
            if (damageTaken <= 0.0F) return;

            class_1297 rawAttacker = source.method_5529();
            if (!(rawAttacker instanceof class_1309 attacker)) return;
            if (attacker == target) return;

            onEntityDamaged(target, attacker, source, damageTaken);
        });

        ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {
            if (!CONFIG.deathResetsForPlayers) return;
            if (entity instanceof class_3222 player) {
                InfectData.reset(player);
            }
        });
    }

    private static void onEntityDamaged(class_1309 target, class_1309 attacker, class_1282 source, float damageTaken) {
        if (CONFIG == null || !CONFIG.enabled) return;
        // Only targets whose method_73183 is a class_3218 are processed.
        if (!(target.method_73183() instanceof class_3218)) return;

        class_1799 weapon = attacker.method_6047();
        if (weapon.method_7960()) return;

        // Any level above 0 gives the same reduction; the level does not scale it.
        int level = getInfectLevel(weapon);
        if (level <= 0) return;

        if (!canAffectTarget(target)) return;

        // For example, 1.0 heart gives 2 health points per hit.
        float reductionHp = Math.max(0.0F, CONFIG.maxHealthReductionPerHit) * 2.0F;
        if (reductionHp <= 0.0F) return;

        // Health is read before the modifier changes, because setReductionHp may lower current
        // health to the new maximum.
        float healthBefore = target.method_6032();
        float before = InfectData.getReductionHp(target);
        InfectData.addReductionHp(target, reductionHp, CONFIG);
        float after = InfectData.getReductionHp(target);

        // Once a cap is reached the reduction does not grow, so the hit costs no durability and
        // takes no health through absorption.
        if (after > before) {
            applyPlayerHeartLossThroughAbsorption(target, healthBefore, after - before);
            damageWeapon(attacker, weapon);

            if (CONFIG.debugLog && attacker instanceof class_3222 player) {
                player.method_7353(
                        class_2561.method_43470(
                                "Infect applied: " + ((after - before) / 2.0F) + " hearts"
                        ),
                        false
                );
            }
        }
    }

    private static int getInfectLevel(class_1799 stack) {
        // An item without the enchantment component reads as the empty default; the first entry
        // matching INFECT gives the level.
        class_9304 enchants = stack.method_58695(
                class_9334.field_49633,
                class_9304.field_49385
        );

        for (class_6880<class_1887> enchant : enchants.method_57534()) {
            if (enchant.method_40225(ModEnchantments.INFECT)) {
                return enchants.method_57536(enchant);
            }
        }

        return 0;
    }

    private static boolean canAffectTarget(class_1309 target) {
        // Players are affected whatever affectsMobs and affectsBosses say.
        if (target instanceof class_3222) return true;
        if (!CONFIG.affectsMobs) return false;
        if (!CONFIG.affectsBosses && isBossLike(target)) return false;
        return true;
    }

    private static boolean isBossLike(class_1309 entity) {
        // Counts as a boss when it is a class_1510 or a class_1528.
        return entity instanceof class_1510 || entity instanceof class_1528;
    }

    private static void applyPlayerHeartLossThroughAbsorption(class_1309 target, float healthBefore, float appliedReductionHp) {
        if (!(target instanceof class_3222)) return;
        if (appliedReductionHp <= 0.0F) return;

        // Срабатывает только если у игрока есть поглощение.
        if (target.method_6067() <= 0.0F) return;

        // Если здоровье уже стало ниже исходного, дополнительно не отнимаем.
        if (target.method_6032() < healthBefore - 0.001F) return;

        // For example, health 20 with a 2-point reduction goes to 18, and is then capped at the
        // new maximum health.
        float nextHealth = Math.max(0.0F, target.method_6032() - appliedReductionHp);
        target.method_6033(Math.min(nextHealth, target.method_6063()));
    }

    private static void damageWeapon(class_1309 attacker, class_1799 weapon) {
        if (!weapon.method_7963()) return;

        // Players go through method_71012 with class_1268.field_5808. Other attackers have the
        // damage value raised directly, for example from 5 to 15 with a cost of 10.
        int amount = Math.max(1, CONFIG.extraDurabilityCost);
        if (attacker instanceof class_3222 player) {
            weapon.method_71012(amount, player, class_1268.field_5808);
        } else {
            weapon.method_7974(weapon.method_7919() + amount);
        }
    }
}
