/*
 * Performs a short forward dash for players whose leggings carry DASH. A client packet queues
 * tryDash on the server, which checks config, level, cooldown and the allowInCombat and
 * requiresStaminaFood rules, then stores an ActiveDash and a cooldown end tick. At each end of
 * server tick, tickDash moves the player one step along the stored direction until the steps run
 * out or movement stalls. A dash begun in the air also keeps its level for the damage hook to
 * soften the next fall hit.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;
import com.welratec.merchants_spark.net.payload.DashActivatePayload;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1304;
import net.minecraft.class_1313;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_6880;
import net.minecraft.class_8111;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

public final class DashEffectHandler {
    private DashEffectHandler() {}

    /**
     * speedPerTick is the distance moved each tick; a new record replaces the old one on every
     * step.
     */
    private record ActiveDash(class_243 direction, double speedPerTick, int ticksRemaining) {}

    private static DashConfig CONFIG;
    private static final Map<UUID, Long> COOLDOWNS = new HashMap<>();
    /**
     * Level of a player who dashed while airborne, used for at most one fall hit.
     */
    private static final Map<UUID, Integer> FALL_REDUCTION_LEVELS = new HashMap<>();
    private static final Map<UUID, ActiveDash> ACTIVE_DASHES = new HashMap<>();

    public static void init() {
        CONFIG = DashConfig.load(FabricLoader.getInstance().getConfigDir());

        ServerPlayNetworking.registerGlobalReceiver(
                DashActivatePayload.ID,
                (payload, context) -> {
                    class_3222 player = context.player();
                    context.server().execute(() -> tryDash(player));
                }
        );

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (class_3222 player : server.method_3760().method_14571()) {
                tickDash(player);
                if (player.method_24828()) {
                    // Landed without a fall hit; the reduction does not carry over to a later fall.
                    FALL_REDUCTION_LEVELS.remove(player.method_5667());
                }
            }
        });

        // Reduces fall damage: the hit is refused and the reduced amount dealt in its place, or
        // nothing when it would reach zero.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            if (!(entity instanceof class_3222 player)) {
                return true;
            }
            if (!source.method_48793().method_40225(class_8111.field_42345)) {
                return true;
            }

            // Removing the entry before dealing the reduced hit means that, should that hit pass
            // back through this hook, it finds no level and goes through unreduced.
            Integer level = FALL_REDUCTION_LEVELS.remove(player.method_5667());
            if (level == null || level <= 0) {
                return true;
            }

            double reductionPerLevel = Math.max(0.0, Math.min(1.0, CONFIG.fallDamageReductionPerLevel));
            // With the default 0.2 per level, level 3 gives a multiplier of 0.4, turning 10 damage
            // into 4; level 5 or more reaches zero and the hit is dropped.
            double multiplier = Math.max(0.0, 1.0 - reductionPerLevel * level);
            float reduced = (float) (amount * multiplier);
            if (reduced <= 0.0F) {
                return false;
            }
            player.method_64397(player.method_51469(), source, reduced);
            return false;
        });
    }

    private static void tryDash(class_3222 player) {
        if (CONFIG == null || !CONFIG.enabled) return;
        if (player == null || player.method_7325()) return;

        class_1799 leggings = player.method_6118(class_1304.field_6172);
        int level = getDashLevel(leggings);
        if (level <= 0) return;

        long now = player.method_51469().method_75260();
        long cooldownUntil = COOLDOWNS.getOrDefault(player.method_5667(), 0L);
        // A missing entry reads as tick 0, so a first dash is never blocked by cooldown.
        if (cooldownUntil > now) return;

        if (!CONFIG.allowInCombat) {
            // When combat is disallowed, a non-null method_6065 or a positive field_6235 blocks
            // the dash.
            if (player.method_6065() != null || player.field_6235 > 0) {
                return;
            }
        }

        if (CONFIG.requiresStaminaFood && player.method_7344().method_7586() <= 0) {
            return;
        }

        class_243 look = player.method_5828(1.0F);
        // A near-zero look vector cannot be normalized, so no dash starts.
        if (look.method_1027() < 1.0E-4) return;

        class_243 dashDir = look.method_1029();
        double distance = Math.max(0.0, CONFIG.distanceBlocks);
        distance = Math.min(distance, 6.0); // the hard cap.

        int dashTicks = 4;
        // The default 6 blocks over 4 ticks moves 1.5 blocks per tick; a distance of 0 gives zero
        // steps, which tickDash ends on its first tick.
        double stepPerTick = distance / dashTicks;

        boolean wasAirborne = !player.method_24828();
        player.method_18799(class_243.field_1353);
        ACTIVE_DASHES.put(player.method_5667(), new ActiveDash(dashDir, stepPerTick, dashTicks));

        if (wasAirborne) {
            FALL_REDUCTION_LEVELS.put(player.method_5667(), level);
        }

        int cooldownSeconds = Math.max(0, CONFIG.getCooldownSeconds(level));
        // Stored as an end tick: level 3 with 8 seconds, dashed at tick 1000, blocks dashes until
        // tick 1160.
        COOLDOWNS.put(player.method_5667(), now + cooldownSeconds * 20L);

        if (CONFIG.requiresStaminaFood) {
            player.method_7344().method_7583(1.5F);
        }
    }

    private static void tickDash(class_3222 player) {
        ActiveDash dash = ACTIVE_DASHES.get(player.method_5667());
        if (dash == null) return;
        // A spent record is removed on the following tick, so a 4-tick dash moves on four ticks
        // and clears on the fifth.
        if (dash.ticksRemaining() <= 0) {
            ACTIVE_DASHES.remove(player.method_5667());
            return;
        }

        class_243 dir = dash.direction();
        double step = dash.speedPerTick();
        class_243 start = player.method_73189();
        class_243 movement = dir.method_1021(step);
        player.method_5784(class_1313.field_6308, movement);

        // No movement this tick (likely wall), stop dash.
        class_243 end = player.method_73189();
        if (end.method_1025(start) < 1.0E-4) {
            ACTIVE_DASHES.remove(player.method_5667());
            return;
        }

        player.field_13987.method_14363(end.field_1352, end.field_1351, end.field_1350, player.method_36454(), player.method_36455());
        player.method_18799(class_243.field_1353);

        ACTIVE_DASHES.put(player.method_5667(), new ActiveDash(dir, step, dash.ticksRemaining() - 1));
    }

    /**
     * Returns the level of the first DASH entry in the enchantment component, or zero for an empty
     * stack or no match.
     */
    private static int getDashLevel(class_1799 stack) {
        if (stack.method_7960()) return 0;
        class_9304 enchants =
                stack.method_58695(class_9334.field_49633, class_9304.field_49385);
        for (class_6880<class_1887> enchant : enchants.method_57534()) {
            if (enchant.method_40225(ModEnchantments.DASH)) {
                return enchants.method_57536(enchant);
            }
        }
        return 0;
    }
}
