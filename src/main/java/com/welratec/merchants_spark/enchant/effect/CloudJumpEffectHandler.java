/*
 * Grants extra mid-air jumps to players whose boots carry CLOUD_JUMP. A client packet asks for a
 * jump. The request is queued on the server, where tryCloudJump checks config, dimension,
 * enchantment rules, movement state, jumps left and cooldown. Only then does it raise the player's
 * velocity and wear the boots. Separately, tickPlayer runs for every player at each end of server
 * tick: it refills the jump count while the player is grounded and marks the player airborne
 * otherwise. Both paths share per-player counters in CloudJumpState, and a jump needs a tick to
 * have seen the player airborne first.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;
import com.welratec.merchants_spark.net.payload.CloudJumpRequestPayload;

import java.util.Locale;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_1893;
import net.minecraft.class_243;
import net.minecraft.class_2743;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_6880;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

public final class CloudJumpEffectHandler {
    /**
     * Null until init runs; both entry points return early on null before isAllowed or
     * passesFeatherFallingRule, which read it unchecked.
     */
    private static CloudJumpConfig CONFIG;

    private CloudJumpEffectHandler() {}

    public static void init() {
        CONFIG = CloudJumpConfig.load(FabricLoader.getInstance().getConfigDir());

        ServerPlayNetworking.registerGlobalReceiver(
                CloudJumpRequestPayload.ID,
                (payload, context) -> {
                    class_3222 player = context.player();
                    // The callback only hands tryCloudJump to the server's execute queue, so the
                    // jump logic runs as a server task.
                    context.server().execute(() -> tryCloudJump(player));
                }
        );

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (class_3222 player : server.method_3760().method_14571()) {
                tickPlayer(player);
            }
        });
    }

    private static void tickPlayer(class_3222 player) {
        if (CONFIG == null || !CONFIG.enabled) {
            // Disabling drops all three per-player entries, so re-enabling starts from
            // CloudJumpState defaults.
            CloudJumpState.clear(player.method_5667());
            return;
        }

        int level = getCloudJumpLevel(player.method_6118(class_1304.field_6166));
        if (level <= 0 || !isAllowed(player) || !passesFeatherFallingRule(player)) {
            // Set to zero rather than cleared, because a missing entry would read back as one
            // jump.
            CloudJumpState.setRemainingJumps(player.method_5667(), 0);
            return;
        }

        if (player.method_24828()) {
            // Refilled on every grounded tick; e.g. extraJumpsPerLevel 2 at level 3 gives 6 jumps,
            // and a negative setting gives none.
            int totalExtra = Math.max(0, CONFIG.extraJumpsPerLevel) * level;
            CloudJumpState.setRemainingJumps(player.method_5667(), totalExtra);
            CloudJumpState.setLeftGround(player.method_5667(), false);
        } else {
            CloudJumpState.setLeftGround(player.method_5667(), true);
        }
    }

    private static void tryCloudJump(class_3222 player) {
        if (CONFIG == null || !CONFIG.enabled) return;
        if (!(player.method_51469() instanceof class_3218 world)) return;

        class_1799 boots = player.method_6118(class_1304.field_6166);
        int level = getCloudJumpLevel(boots);
        if (level <= 0) return;
        if (!isAllowed(player)) return;
        if (!passesFeatherFallingRule(player)) return;

        if (player.method_24828()) return;
        if (player.method_6101()) return;
        if (player.method_5799()) return;
        if (player.method_5771()) return;
        if (player.method_31549().field_7479) return;

        // Rejects a jump until tickPlayer has seen the player off the ground since the last
        // grounded tick.
        if (!CloudJumpState.hasLeftGround(player.method_5667())) return;

        int remaining = CloudJumpState.getRemainingJumps(player.method_5667());
        if (remaining <= 0) return;

        long now = world.method_75260();
        long last = CloudJumpState.getLastJumpTick(player.method_5667());
        // Long.MIN_VALUE marks a player who has never jumped; testing it first also keeps now -
        // last from overflowing. With cooldownTicks 10, a jump at tick 100 rejects requests until
        // tick 110.
        if (CONFIG.cooldownTicks > 0 && last != Long.MIN_VALUE && now - last < CONFIG.cooldownTicks) {
            return;
        }

        class_243 vel = player.method_18798();
        // Levels outside 1 to 3 fall back to the level-one boost.
        double jumpBoost = switch (level) {
            case 1 -> 0.45;
            case 2 -> 0.60;
            case 3 -> 0.75;
            default -> 0.45;
        };

        double horizontalBoost = 1.05;

        // Downward speed is dropped before the boost is added, so a player falling at -0.3 with
        // level 2 ends at 0.60 upward; horizontal speed grows by 5 percent.
        player.method_18800(
                vel.field_1352 * horizontalBoost,
                Math.max(vel.field_1351, 0.0) + jumpBoost,
                vel.field_1350 * horizontalBoost
        );
        player.field_64356 = true;
        player.field_6017 = 0.0;
        player.field_13987.method_14364(new class_2743(player));

        CloudJumpState.consumeJump(player.method_5667());
        CloudJumpState.setLastJumpTick(player.method_5667(), now);

        damageBoots(player, boots);
    }

    private static int getCloudJumpLevel(class_1799 stack) {
        // Returns the level of the first CLOUD_JUMP entry in the enchantment component, read with
        // an empty default, or zero for an empty stack or no match.
        if (stack.method_7960()) return 0;

        class_9304 enchants =
                stack.method_58695(class_9334.field_49633, class_9304.field_49385);

        for (class_6880<class_1887> enchant : enchants.method_57534()) {
            if (enchant.method_40225(ModEnchantments.CLOUD_JUMP)) {
                return enchants.method_57536(enchant);
            }
        }

        return 0;
    }

    private static boolean passesFeatherFallingRule(class_3222 player) {
        // Otherwise any class_1893.field_9129 entry on the boots vetoes the jump, whatever its
        // level.
        if (CONFIG.allowWithFeatherFalling) {
            return true;
        }
        class_1799 boots = player.method_6118(class_1304.field_6166);
        class_9304 enchants =
                boots.method_58695(class_9334.field_49633, class_9304.field_49385);
        for (class_6880<class_1887> enchant : enchants.method_57534()) {
            if (enchant.method_40225(class_1893.field_9129)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isAllowed(class_3222 player) {
        // A null mode counts as BLACKLIST and matching ignores case; an unrecognised mode allows
        // every dimension. A null list contains nothing, so WHITELIST then blocks everywhere and
        // BLACKLIST allows everywhere.
        String mode = CONFIG.dimensionMode == null ? "BLACKLIST" : CONFIG.dimensionMode.toUpperCase(Locale.ROOT);
        String current = player.method_51469().method_27983().method_29177().toString();
        boolean contains = CONFIG.dimensions != null && CONFIG.dimensions.contains(current);

        return switch (mode) {
            case "WHITELIST" -> contains;
            case "BLACKLIST" -> !contains;
            default -> true;
        };
    }

    private static boolean shouldResetJumps(class_3222 player) {
        return player.method_24828()
                || player.method_6101()
                || player.method_5799()
                || player.method_5771();
    }

    private static void damageBoots(class_3222 player, class_1799 boots) {
        // Returns early when method_7963 is false; a zero or negative consumeDurability also skips
        // the damage.
        if (!boots.method_7963()) return;
        int amount = Math.max(0, CONFIG.consumeDurability);
        if (amount <= 0) return;

        boots.method_7970(amount, player, class_1304.field_6166);
    }
}
