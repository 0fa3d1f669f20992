/*
 * Gives wearers of Bloodthirst in the class_1304.field_6174 slot a temporary speed and damage
 * boost after something near them takes damage. An AFTER_DAMAGE listener stamps the current world
 * time into LAST_NEARBY_DAMAGE for each enchanted class_3222 inside a box around the damaged
 * entity. An end-of-tick listener then runs tickPlayer for every class_3222 in the server's
 * method_14571 list, adding or stripping the two attribute modifiers depending on whether that
 * stamp is still within the duration. CONFIG is set once in init and read by both listeners, so
 * init must run before either event fires.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1282;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_238;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5134;

public final class BloodthirstEffectHandler {

    /**
     * Fixed identifiers let each tick remove and re-add the same modifier instead of stacking new
     * ones.
     */
    private static final class_2960 SPEED_MODIFIER_ID = class_2960.method_60655("merchants_spark", "bloodthirst_speed");
    private static final class_2960 DAMAGE_MODIFIER_ID = class_2960.method_60655("merchants_spark", "bloodthirst_damage");

    /**
     * Keyed by the wearer's UUID, with the value taken from method_75260 at the moment of the
     * latest nearby damage.
     */
    private static final Map<UUID, Long> LAST_NEARBY_DAMAGE = new HashMap<>();

    private static BloodthirstConfig CONFIG;

    private BloodthirstEffectHandler() {
    }

    public static void init() {
        CONFIG = BloodthirstConfig.load(FabricLoader.getInstance().getConfigDir());
        ServerLivingEntityEvents.AFTER_DAMAGE.register((class_1309 entity, class_1282 source, float baseDamageTaken, float damageTaken, boolean blocked) -> {
            // Damage of zero or less counts as no hit and records nothing.
            if (!(entity instanceof class_1309 living) || damageTaken <= 0f) {
                return;
            }
            if (!(living.method_73183() instanceof class_3218 serverWorld)) {
                return;
            }
            // A negative radiusBlocks is clamped to 0 before it is passed to method_1014.
            double radius = Math.max(0.0D, CONFIG.radiusBlocks);
            class_238 area = living.method_5829().method_1014(radius);
            long now = serverWorld.method_75260();
            // Remember when each nearby Bloodthirst wearer last saw something get hurt
            for (class_3222 viewer : serverWorld.method_8390(class_3222.class, area, class_1309::method_5805)) {
                int level = EnchantEffectUtil.getEquipmentLevel(viewer, class_1304.field_6174, ModEnchantments.BLOODTHIRST);
                if (level <= 0) {
                    continue;
                }
                // With triggersOnPlayers false, damage to a class_3222 stamps nobody; the check
                // sits inside the loop, so it is repeated for each viewer but gives the same
                // result for all of them.
                if (!CONFIG.triggersOnPlayers && (entity instanceof class_3222)) {
                    continue;
                }
                // Only the latest time is kept, so each new hit restarts the window and the boost
                // lasts durationSeconds after the most recent nearby damage.
                LAST_NEARBY_DAMAGE.put(viewer.method_5667(), now);
            }
        });

        ServerTickEvents.END_SERVER_TICK.register((ServerTickEvents.EndTick) server -> {
            for (class_3222 player : server.method_3760().method_14571()) {
                tickPlayer(player);
            }
        });
    }

    /**
     * Strips both modifiers when the enchantment is gone, the effect is disabled or the window has
     * passed. Otherwise it re-applies them at the current level on every tick, so a changed
     * enchantment level takes effect on the next tick.
     */
    private static void tickPlayer(class_3222 player) {
        int level = EnchantEffectUtil.getEquipmentLevel(player, class_1304.field_6174, ModEnchantments.BLOODTHIRST);
        if (CONFIG == null || !CONFIG.enabled || level <= 0) {
            removeModifiers(player);
            return;
        }

        // A wearer with no stamp reads 0, so expiresAt is just the duration in ticks; for example,
        // lastHit 1000 with durationSeconds 5 gives 1000 + 5 × 20 = 1100.
        long lastHit = LAST_NEARBY_DAMAGE.getOrDefault(player.method_5667(), 0L);
        long expiresAt = lastHit + Math.max(0, CONFIG.durationSeconds) * 20L;
        // The comparison is strictly greater-than, so the boost still holds on the expiry tick
        // itself.
        if (player.method_51469().method_75260() > expiresAt) {
            removeModifiers(player);
            return;
        }

        class_1324 speed = player.method_5996(class_5134.field_23719);
        // The amount scales linearly with level; for example, 0.05 per level at level 3 gives
        // 0.15, added with operation class_1322.class_1323.field_6330.
        applyModifier(speed, SPEED_MODIFIER_ID, CONFIG.speedPercentPerLevel * level);

        class_1324 damage = player.method_5996(class_5134.field_23721);
        applyModifier(damage, DAMAGE_MODIFIER_ID, CONFIG.damagePercentPerLevel * level);
    }

    /**
     * Removes any modifier with this id first so updates never stack, then adds a fresh one only
     * for a positive amount; a zero or negative amount leaves the attribute without the modifier.
     * A null instance is skipped.
     */
    private static void applyModifier(class_1324 instance, class_2960 id, double amount) {
        if (instance == null) {
            return;
        }
        instance.method_6200(id);
        if (amount > 0.0D) {
            instance.method_26835(new class_1322(
                    id,
                    amount,
                    class_1322.class_1323.field_6330
            ));
        }
    }

    private static void removeModifiers(class_3222 player) {
        removeModifier(player.method_5996(class_5134.field_23719), SPEED_MODIFIER_ID);
        removeModifier(player.method_5996(class_5134.field_23721), DAMAGE_MODIFIER_ID);
    }

    private static void removeModifier(class_1324 instance, class_2960 id) {
        if (instance != null) {
            instance.method_6200(id);
        }
    }
}
