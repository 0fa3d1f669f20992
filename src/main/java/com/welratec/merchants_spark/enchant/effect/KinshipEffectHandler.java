/*
 * Adds KINSHIP to some monsters as they load and makes enchanted monsters bring in allies when
 * hurt. The load listener rolls mobEnchantChance once per UUID and adds or upgrades the
 * enchantment on the field_6174 item through EnchantEffectUtil. The after-damage listener needs
 * that item's KINSHIP level, a living attacker, positive damage, an expired COOLDOWNS entry and a
 * procChanceOnHit roll. It then spawns new entities of the monster's own type near it via
 * findSpawnPos and hands each one the attacker.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1588;
import net.minecraft.class_2338;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3730;

public final class KinshipEffectHandler {
    /**
     * UUIDs already rolled by the load listener; entries are only added, so each monster rolls
     * once even if it loads again.
     */
    private static final Set<UUID> PROCESSED = new HashSet<>();
    /**
     * Monster UUID to the game time before which it cannot summon again; entries are overwritten,
     * never removed here.
     */
    private static final Map<UUID, Long> COOLDOWNS = new HashMap<>();
    private static KinshipConfig CONFIG;

    private KinshipEffectHandler() {
    }

    public static void init() {
        CONFIG = KinshipConfig.load(FabricLoader.getInstance().getConfigDir());

        ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            if (!(entity instanceof class_1588 monster) || !(world instanceof class_3218 serverWorld)) {
                return;
            }

            if (CONFIG == null || !CONFIG.enabled) {
                return;
            }

            if (!PROCESSED.add(monster.method_5667())) {
                return;
            }

            // With the default 0.10, about one new monster in ten is chosen.
            if (monster.method_59922().method_43058() >= CONFIG.mobEnchantChance) {
                return;
            }

            // An empty slot gets no enchantment, yet the UUID stays recorded, so that monster
            // never rolls again.
            if (!monster.method_6118(class_1304.field_6174).method_7960()) {
                EnchantEffectUtil.addOrUpgradeEnchantment(serverWorld, monster.method_6118(class_1304.field_6174), ModEnchantments.KINSHIP, 1);
            }
        });

        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamageTaken, damageTaken, blocked) -> {
            if (!(entity instanceof class_1588 monster)) {
                return;
            }

            if (!(monster.method_73183() instanceof class_3218 world)) {
                return;
            }

            if (CONFIG == null || !CONFIG.enabled) {
                return;
            }

            if (EnchantEffectUtil.getEquipmentLevel(monster, class_1304.field_6174, ModEnchantments.KINSHIP) <= 0) {
                return;
            }

            class_1309 attacker = source.method_5529() instanceof class_1309 living ? living : null;
            if (attacker == null || damageTaken <= 0.0F) {
                return;
            }

            long now = world.method_75260();
            if (COOLDOWNS.getOrDefault(monster.method_5667(), 0L) > now) {
                return;
            }

            if (world.method_8409().method_43058() >= CONFIG.procChanceOnHit) {
                return;
            }

            // Gives 1 to maxSummons allies: with 2 the bounded draw is 0 or 1, so 1 or 2 allies,
            // and a maxSummons of 0 or less still gives 1.
            int summonCount = Math.max(1, world.method_8409().method_43048(Math.max(1, CONFIG.maxSummons)) + 1);
            for (int i = 0; i < summonCount; i++) {
                class_2338 pos = findSpawnPos(world, monster.method_24515(), CONFIG.summonRadius);
                // A failed search drops that ally without retrying, so fewer than summonCount may
                // appear.
                if (pos == null) {
                    continue;
                }

                class_1588 ally = (class_1588) monster.method_5864().method_5888(world, spawned -> {
                    spawned.method_5725(pos, world.method_8409().method_43057() * 360.0F, 0.0F);
                    if (spawned instanceof class_1588 kin) {
                        kin.method_5980(attacker);
                        kin.method_5971();
                    }
                }, pos, class_3730.field_16467, false, false);

                if (ally != null) {
                    world.method_8649(ally);
                }
            }

            // The cooldown starts even if no ally spawned; 15 seconds become 300 ticks past now,
            // and a negative value means no cooldown.
            COOLDOWNS.put(monster.method_5667(), now + Math.max(0, CONFIG.cooldownSeconds) * 20L);
        });
    }

    /**
     * Tries up to 12 random columns in the square of side 2*radius+1 around center, e.g. offsets
     * -10 to 10 for radius 10. It returns the first heightmap top position where both it and the
     * block above pass method_22347, and null after 12 misses.
     */
    private static class_2338 findSpawnPos(class_3218 world, class_2338 center, int radius) {
        for (int i = 0; i < 12; i++) {
            int dx = world.method_8409().method_43048((radius * 2) + 1) - radius;
            int dz = world.method_8409().method_43048((radius * 2) + 1) - radius;
            class_2338 top = world.method_8598(class_2902.class_2903.field_13203, center.method_10069(dx, 0, dz));

            if (world.method_22347(top) && world.method_22347(top.method_10084())) {
                return top;
            }
        }

        return null;
    }
}
