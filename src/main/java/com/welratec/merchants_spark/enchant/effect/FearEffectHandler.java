/*
 * Pushes living creepers away from players who have the fear enchantment in the
 * class_1304.field_6174 slot. Each server tick visits every world. tickWorld returns early when
 * the config is off or creepers are excluded. For each enchanted player, repelNearbyCreepers
 * clears that player as the creeper's method_5968 target, adds a horizontal velocity away from
 * them, and sends the creeper toward a point six blocks further along that direction.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;

import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1304;
import net.minecraft.class_1548;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_6880;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

public final class FearEffectHandler {
    private static FearConfig CONFIG;

    private FearEffectHandler() {
    }

    public static void init() {
        CONFIG = FearConfig.load(FabricLoader.getInstance().getConfigDir());
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (class_3218 world : server.method_3738()) {
                tickWorld(world);
            }
        });
    }

    private static void tickWorld(class_3218 world) {
        if (CONFIG == null || !CONFIG.enabled) {
            return;
        }
        if (!CONFIG.affectsCreepers) {
            return;
        }

        List<class_3222> players = world.method_18456();
        for (class_3222 player : players) {
            int level = getFearLevel(player.method_6118(class_1304.field_6174));
            if (level <= 0) {
                continue;
            }

            repelNearbyCreepers(world, player);
        }
    }

    /**
     * Returns the level of the first entry matching ModEnchantments.FEAR, and 0 for a stack where
     * method_7960 is true or that has no such entry.
     */
    private static int getFearLevel(class_1799 stack) {
        if (stack.method_7960()) {
            return 0;
        }
        class_9304 enchants = stack.method_58695(class_9334.field_49633, class_9304.field_49385);
        for (class_6880<class_1887> enchant : enchants.method_57534()) {
            if (enchant.method_40225(ModEnchantments.FEAR)) {
                return enchants.method_57536(enchant);
            }
        }
        return 0;
    }

    private static void repelNearbyCreepers(class_3218 world, class_3222 player) {
        // A radius below 1 is raised to 1 before the player's bounds are grown with method_1014.
        double radius = Math.max(1.0, CONFIG.radiusBlocks);
        class_238 box = player.method_5829().method_1014(radius);
        List<class_1548> creepers = world.method_8390(class_1548.class, box, entity -> entity.method_5805());

        for (class_1548 creeper : creepers) {
            // The target is cleared only when it is this player; other targets stay.
            if (CONFIG.breaksCreeperAggro && creeper.method_5968() == player) {
                creeper.method_5980(null);
            }

            class_243 away = creeper.method_73189().method_1020(player.method_73189());
            // Skips creepers where away.method_1027() is below 1e-6, so method_1029 on the next
            // line is never called on a near-zero vector.
            if (away.method_1027() < 1.0E-6) {
                continue;
            }
            class_243 fleeDir = away.method_1029();

            // Horizontal push away from the player, keeping vertical velocity.
            double speed = Math.max(0.10, CONFIG.creeperFleeSpeedMultiplier * 0.20);
            class_243 current = creeper.method_18798();
            class_243 pushed = current.method_1031(fleeDir.field_1352 * speed, 0.0, fleeDir.field_1350 * speed);
            creeper.method_18800(pushed.field_1352, current.field_1351, pushed.field_1350);
            creeper.field_64356 = true;

            // The flee point lies six blocks from the creeper along the flee direction, and the
            // navigation uses the same multiplier as its speed.
            class_243 fleeTarget = creeper.method_73189().method_1019(fleeDir.method_1021(6.0));
            creeper.method_5942().method_6337(fleeTarget.field_1352, fleeTarget.field_1351, fleeTarget.field_1350, CONFIG.creeperFleeSpeedMultiplier);
        }
    }
}
