/*
 * Gives class_1639 entities that load into a server world a chance to carry INFECT at level 1 on
 * their field_6173 item. init loads the config once and registers an entity-load listener, which
 * filters by world type, entity type and the enabled flag. tryApplyInfectWeapon then rolls the
 * chance, looks INFECT up in the world's enchantment registry and rewrites the stack's enchantment
 * component.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1304;
import net.minecraft.class_1639;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

public final class InfectMobWeaponHandler {
    /**
     * Null until init runs; the listener checks for null before reading it.
     */
    private static InfectConfig CONFIG;

    private InfectMobWeaponHandler() {
    }

    public static void init() {
        CONFIG = InfectConfig.load(FabricLoader.getInstance().getConfigDir());

        ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            if (!(world instanceof class_3218 serverWorld)) {
                return;
            }

            if (!(entity instanceof class_1639 witherSkeleton)) {
                return;
            }

            if (CONFIG == null || !CONFIG.enabled) {
                return;
            }

            tryApplyInfectWeapon(witherSkeleton, serverWorld);
        });
    }

    private static void tryApplyInfectWeapon(class_1639 skeleton, class_3218 world) {
        // Clamping keeps odd config values usable: 1.5 acts as 1 and -0.2 as 0, and a chance of 0
        // makes the >= test skip every time.
        float chance = clamp01(CONFIG.witherSkeletonWeaponChance);
        if (world.method_8409().method_43057() >= chance) {
            return;
        }

        class_1799 weapon = skeleton.method_6118(class_1304.field_6173);
        // An empty slot gets nothing, and the roll has already been spent.
        if (weapon.method_7960()) {
            return;
        }

        class_2960 infectId = ModEnchantments.INFECT.method_29177();
        class_6880<class_1887> infectEntry = world.method_30349()
                .method_30530(class_7924.field_41265)
                .method_10223(infectId)
                .orElse(null);
        // No registry entry for the id means no change.
        if (infectEntry == null) {
            return;
        }

        class_9304 current = weapon.method_58695(
                class_9334.field_49633,
                class_9304.field_49385
        );

        // Any existing INFECT level, even one above 1, is left as it is.
        if (current.method_57536(infectEntry) > 0) {
            return;
        }

        class_9304.class_9305 builder =
                new class_9304.class_9305(current);
        builder.method_57550(infectEntry, 1);
        weapon.method_57379(class_9334.field_49633, builder.method_57549());
    }

    private static float clamp01(float value) {
        return Math.max(0.0f, Math.min(1.0f, value));
    }
}
