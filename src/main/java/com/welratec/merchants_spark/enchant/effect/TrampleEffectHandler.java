/*
 * Each server tick, checks every player in method_3760().method_14571() for TRAMPLE on the
 * class_1304.field_6172 stack. When the player's horizontal speed reaches minSpeedToTrigger, it
 * damages and knocks back the living entities in a box around them. Repeat hits on the same target
 * are limited through LAST_HIT_TICK, which is stamped with the world's method_75260 time and
 * pruned at the end of each player's pass.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1282;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_6880;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

public final class TrampleEffectHandler {

    private static TrampleConfig CONFIG;
    /**
     * Shared by all players and worlds, and keyed by the player UUID plus the target's
     * method_5628.
     */
    private static final Map<String, Long> LAST_HIT_TICK = new HashMap<>();

    private TrampleEffectHandler() {}

    public static void init() {
        CONFIG = TrampleConfig.load(FabricLoader.getInstance().getConfigDir());

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (class_3222 player : server.method_3760().method_14571()) {
                tickPlayer(player);
            }
        });

    }

    private static void tickPlayer(class_3222 player) {
        if (CONFIG == null || !CONFIG.enabled) {
            return;
        }

        if (!(player.method_51469() instanceof class_3218 world)) {
            return;
        }

        if (!player.method_5805()) {
            return;
        }

        int level = getTrampleLevel(player.method_6118(class_1304.field_6172));
        if (level <= 0) {
            return;
        }

        class_243 vel = player.method_18798();
        // Only x and z count, so pure vertical motion never triggers. Example: vx 0.1 and vz 0.05
        // give about 0.112, which meets the 0.105 default.
        double horizontalSpeed = Math.sqrt(vel.field_1352 * vel.field_1352 + vel.field_1350 * vel.field_1350);
        if (horizontalSpeed < CONFIG.minSpeedToTrigger) {
            return;
        }

        float radius = Math.max(0.1f, CONFIG.radius);
        class_238 box = player.method_5829().method_1009(radius, 0.25, radius);

        List<class_1309> victims = world.method_8390(
                class_1309.class,
                box,
                entity -> isValidTarget(player, entity)
        );

        for (class_1309 target : victims) {
            if (isOnCooldown(world, player, target)) {
                continue;
            }

            // Example: damagePerLevel 0.5 at level 2 gives 2 hp. A negative setting clamps to 0,
            // and the target is then skipped.
            float damageHp = Math.max(0.0f, CONFIG.damagePerLevel) * 2.0f * level;
            if (damageHp <= 0.0f) {
                continue;
            }

            class_1282 source = player.method_48923().method_48802(player);

            // Knockback and the cooldown stamp happen only when damage lands, so a rejected hit is
            // retried on the next tick.
            boolean damaged = target.method_64397(world, source, damageHp);
            if (damaged) {
                applyKnockback(player, target, CONFIG.knockback);
                markHit(world, player, target);

                if (CONFIG.debugLog) {
                    player.method_7353(class_2561.method_43470("Trample hit " + target.method_5477().getString() + " for " + damageHp + " hp"), false);
                }
            }
        }

        cleanupCooldowns(world);
    }

    private static int getTrampleLevel(class_1799 stack) {
        if (stack.method_7960()) {
            return 0;
        }

        class_9304 enchants = stack.method_58695(
                class_9334.field_49633,
                class_9304.field_49385
        );

        for (class_6880<class_1887> enchant : enchants.method_57534()) {
            if (enchant.method_40225(ModEnchantments.TRAMPLE)) {
                return enchants.method_57536(enchant);
            }
        }

        return 0;
    }

    private static boolean isValidTarget(class_3222 player, class_1309 target) {
        if (target == player) {
            return false;
        }
        if (!target.method_5805()) {
            return false;
        }
        if (target.method_5655()) {
            return false;
        }
        if (target instanceof class_3222 && !CONFIG.affectsPlayers) {
            return false;
        }

        return true;
    }

    private static void applyKnockback(class_3222 player, class_1309 target, float strength) {
        if (strength <= 0.0f) {
            return;
        }

        class_243 delta = target.method_73189().method_1020(player.method_73189());
        double dx = delta.field_1352;
        double dz = delta.field_1350;

        // A target almost directly above or below the player has no usable horizontal direction,
        // so knockback is skipped.
        if (dx * dx + dz * dz < 1.0e-6) {
            return;
        }

        // knockback pushes away from the given direction, so pass the vector toward the player
        target.method_6005(strength, -dx, -dz);
    }

    private static String cooldownKey(class_3222 player, class_1309 target) {
        return String.valueOf(player.method_5667()) + ":" + target.method_5628();
    }

    private static boolean isOnCooldown(class_3218 world, class_3222 player, class_1309 target) {
        if (CONFIG.hitCooldownTicks <= 0) {
            return false;
        }

        String key = cooldownKey(player, target);
        long last = LAST_HIT_TICK.getOrDefault(key, -1L);

        // Example with a cooldown of 5: after a hit at tick 100, tick 104 is still blocked because
        // 4 < 5, and tick 105 is allowed.
        return last >= 0 && (world.method_75260() - last) < CONFIG.hitCooldownTicks;
    }

    private static void markHit(class_3218 world, class_3222 player, class_1309 target) {
        LAST_HIT_TICK.put(cooldownKey(player, target), world.method_75260());
    }

    private static void cleanupCooldowns(class_3218 world) {
        if (CONFIG.hitCooldownTicks <= 0) {
            return;
        }

        long now = world.method_75260();
        var it = LAST_HIT_TICK.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();

            // Entries older than four cooldowns are dropped: with 5, that is more than 20 ticks.
            // The 4L makes the product a long.
            if (now - entry.getValue() > CONFIG.hitCooldownTicks * 4L) {
                it.remove();
            }
        }
    }
}
