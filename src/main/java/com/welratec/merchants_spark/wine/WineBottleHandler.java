/*
 * Drives a staged wine-drinking effect on the server. drink advances a per-player stage stored
 * through WineBottleStateAccess and applies that stage's effects. A handler registered by init
 * runs after every server tick to clear expired stages and push drunk players around. Stage and
 * expiry both use the tick counter from method_75260, so drink and the tick handler agree on when
 * a stage lapses. The fourth stage removes the drunkenness effect and moves the player to a random
 * spot within a circle around them, found by sampling positions and checking blocks; if no spot
 * passes within the attempt limit, the player stays where they are.
 */
package com.welratec.merchants_spark.wine;

import com.welratec.merchants_spark.init.ModEffects;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_10185;
import net.minecraft.class_1291;
import net.minecraft.class_1937;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2596;
import net.minecraft.class_2680;
import net.minecraft.class_2743;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5819;
import net.minecraft.class_6880;
import net.minecraft.server.MinecraftServer;

public final class WineBottleHandler {
    private WineBottleHandler() {
    }

    public static void init() {
        // Call this once at startup; registering twice would add a second listener and run every
        // per-player update twice per tick.
        ServerTickEvents.END_SERVER_TICK.register(WineBottleHandler::tickServer);
    }

    /**
     * Reads the stage and expiry from the player, picks the next stage, stores it with a fresh
     * expiry and then applies that stage's effects.
     */
    public static void drink(class_3222 player) {
        WineBottleStateAccess drinkerState = (WineBottleStateAccess) player;
        long now = player.method_51469().method_75260();
        int stage = drinkerState.merchantsSpark$getWineBottleStage();
        long expiresAt = drinkerState.merchantsSpark$getWineBottleExpiresAt();
        int nextStage;

        // A fresh or lapsed state restarts at STAGE_SICK even if the stored stage was higher. If
        // tickStageExpiry has already zeroed the state, the code takes this same branch.
        if (stage <= 0 || now >= expiresAt) {
            nextStage = WineBottleSettings.STAGE_SICK;
        } else {
            // Advances one stage and caps it at STAGE_KNOCKOUT, so drinking at stage 4 repeats the
            // knockout, including another teleport. Example: an unexpired stage 2 becomes 3.
            nextStage = Math.min(stage + 1, WineBottleSettings.STAGE_KNOCKOUT);
        }

        drinkerState.merchantsSpark$setWineBottleStage(nextStage);
        // The expiry is an absolute tick: at stage 3 it becomes now + 1500. At stage 4 only the
        // 200-tick darkness window counts, so the stage clears long before the 6000-tick recovery
        // effects end.
        drinkerState.merchantsSpark$setWineBottleExpiresAt(now + WineBottleSettings.durationForStage(nextStage));
        applyStage(player, nextStage);
    }

    private static void tickServer(MinecraftServer server) {
        // Runs for each online player once per server tick. Expiry runs before movement, but
        // movement depends only on the drunkenness effect, not on the stored stage.
        for (class_3222 player : server.method_3760().method_14571()) {
            tickStageExpiry(player);
            tickDrunkenMovement(player);
        }
    }

    private static void tickStageExpiry(class_3222 player) {
        WineBottleStateAccess drinkerState = (WineBottleStateAccess) player;
        // Stage 0 means there is no active drinking state, so there is nothing to expire.
        if (drinkerState.merchantsSpark$getWineBottleStage() <= 0) {
            return;
        }
        if (player.method_51469().method_75260() >= drinkerState.merchantsSpark$getWineBottleExpiresAt()) {
            // After clearing, the next drink starts again at STAGE_SICK; effects already applied
            // keep their own durations.
            drinkerState.merchantsSpark$clearWineBottleState();
        }
    }

    private static void applyStage(class_3222 player, int stage) {
        // Each stage re-adds its effects with that stage's duration. Values outside 1 to 4 fall to
        // the default and apply nothing.
        switch (stage) {
            case WineBottleSettings.STAGE_SICK -> {
                player.method_6092(visibleEffect(class_1294.field_5916, WineBottleSettings.STAGE_1_DURATION_TICKS));
            }
            case WineBottleSettings.STAGE_WORSENING -> {
                player.method_6092(visibleEffect(class_1294.field_5916, WineBottleSettings.STAGE_2_DURATION_TICKS));
                player.method_6092(visibleEffect(class_1294.field_5903, WineBottleSettings.STAGE_2_DURATION_TICKS));
            }
            case WineBottleSettings.STAGE_DRUNKENNESS -> {
                player.method_6092(visibleEffect(class_1294.field_5916, WineBottleSettings.STAGE_3_DURATION_TICKS));
                player.method_6092(visibleEffect(class_1294.field_5903, WineBottleSettings.STAGE_3_DURATION_TICKS));
                // Adding this effect is what enables tickDrunkenMovement on the server and the
                // camera wobble in WineDrunkennessClientHandler.
                player.method_6092(visibleEffect(ModEffects.WINE_DRUNKENNESS, WineBottleSettings.STAGE_3_DURATION_TICKS));
            }
            case WineBottleSettings.STAGE_KNOCKOUT -> applyKnockout(player);
            default -> {
            }
        }
    }

    private static class_1293 visibleEffect(class_6880<class_1291> effect, int duration) {
        // Uses amplifier 0 and fixed flags; every effect this handler applies is built here.
        return new class_1293(effect, duration, 0, false, true, true);
    }

    private static void applyKnockout(class_3222 player) {
        // Removed first so that stumbling and camera wobble stop at the knockout, even though
        // stage 3 granted the effect for 75 seconds.
        player.method_6016(ModEffects.WINE_DRUNKENNESS);
        player.method_6092(visibleEffect(class_1294.field_38092, WineBottleSettings.STAGE_4_DARKNESS_TICKS));
        player.method_6092(visibleEffect(class_1294.field_5901, WineBottleSettings.STAGE_4_RECOVERY_TICKS));
        player.method_6092(visibleEffect(class_1294.field_5909, WineBottleSettings.STAGE_4_RECOVERY_TICKS));
        // Runs after the effects are applied; if no safe spot is found, the player keeps the
        // effects but does not move.
        teleportToSafeRandomLocation(player);
    }

    private static void tickDrunkenMovement(class_3222 player) {
        // Only players who hold the drunkenness effect and pass canStumble are pushed.
        if (!player.method_6059(ModEffects.WINE_DRUNKENNESS) || !canStumble(player)) {
            return;
        }

        class_5819 random = player.method_59922();
        long tick = player.method_51469().method_75260();
        // Adding the entity id times 37 offsets the phase for each player, so two drunk players do
        // not sway in step.
        double seed = tick + player.method_5628() * 37.0D;
        class_10185 input = player.method_63562();
        // True if any of the four input flags is set; it is used only to choose the idle
        // multiplier.
        boolean playerIsMoving = input.comp_3159() || input.comp_3160() || input.comp_3161() || input.comp_3162();

        double yawRadians = Math.toRadians(player.method_36454());
        // Forward and sideways unit vectors derived from the yaw; they are perpendicular, since
        // (-sin, cos)·(cos, sin) = 0.
        double forwardX = -Math.sin(yawRadians);
        double forwardZ = Math.cos(yawRadians);
        double sideX = Math.cos(yawRadians);
        double sideZ = Math.sin(yawRadians);

        // Two slow sine waves: the sideways one repeats about every 30 ticks (rate 0.21), the
        // forward one about every 57 ticks (rate 0.11), with peaks of 0.018 and 0.010.
        double sidewaysSway = Math.sin(seed * 0.21D) * WineBottleSettings.DRUNK_SIDEWAYS_SWAY_STRENGTH;
        double forwardSway = Math.sin(seed * 0.11D) * WineBottleSettings.DRUNK_FORWARD_SWAY_STRENGTH;
        // On about 12% of ticks a random kick is added, up to ±0.030 sideways and ±0.0165 forward.
        if (random.method_43058() < WineBottleSettings.DRUNK_RANDOM_STUMBLE_CHANCE) {
            sidewaysSway += randomCentered(random) * WineBottleSettings.DRUNK_RANDOM_STUMBLE_STRENGTH;
            forwardSway += randomCentered(random) * WineBottleSettings.DRUNK_RANDOM_STUMBLE_STRENGTH * 0.55D;
        }
        if (!playerIsMoving) {
            // A player standing still sways 1.55 times harder, so they still drift.
            sidewaysSway *= WineBottleSettings.DRUNK_IDLE_STUMBLE_MULTIPLIER;
            forwardSway *= WineBottleSettings.DRUNK_IDLE_STUMBLE_MULTIPLIER;
        }

        class_243 velocity = player.method_18798();
        double nextX = velocity.field_1352 + sideX * sidewaysSway + forwardX * forwardSway;
        double nextZ = velocity.field_1350 + sideZ * sidewaysSway + forwardZ * forwardSway;
        double horizontalSpeed = Math.sqrt(nextX * nextX + nextZ * nextZ);
        // Caps only the horizontal part; vertical velocity passes through unchanged. Example:
        // nextX 0.4 and nextZ 0.3 give a speed of 0.5 and a scale of 0.84, so the result is 0.336
        // and 0.252.
        if (horizontalSpeed > WineBottleSettings.DRUNK_MAX_HORIZONTAL_SPEED) {
            double scale = WineBottleSettings.DRUNK_MAX_HORIZONTAL_SPEED / horizontalSpeed;
            nextX *= scale;
            nextZ *= scale;
        }

        player.method_18800(nextX, velocity.field_1351, nextZ);
        player.field_64356 = true;
        // Sends a packet built from the player every third tick of field_6012 rather than every
        // tick.
        if (player.field_6012 % WineBottleSettings.DRUNK_MOTION_SYNC_INTERVAL_TICKS == 0) {
            player.field_13987.method_14364(new class_2743(player));
        }
    }

    private static boolean canStumble(class_3222 player) {
        // Requires method_5805 to be true and every other check, including field_7479, to be
        // false; any single one blocks stumbling.
        return player.method_5805()
                && !player.method_7325()
                && !player.method_31549().field_7479
                && !player.method_5765()
                && !player.method_6128()
                && !player.method_6101()
                && !player.method_5799()
                && !player.method_5771();
    }

    private static double randomCentered(class_5819 random) {
        // Maps a draw in [0, 1) to [-1, 1), centred on zero.
        return random.method_43058() * 2.0D - 1.0D;
    }

    private static void teleportToSafeRandomLocation(class_3222 player) {
        class_3218 level = player.method_51469();
        class_5819 random = player.method_59922();
        class_2338 origin = player.method_24515();

        // Makes up to 128 tries; each passes its attempt index to choose a search style, and the
        // first safe candidate wins.
        for (int attempt = 0; attempt < WineBottleSettings.TELEPORT_ATTEMPTS; attempt++) {
            class_2338 candidate = randomCandidate(level, origin, random, attempt);
            if (candidate == null || !isSafeTeleportPosition(level, candidate)) {
                continue;
            }

            // Centres the player on the block by adding 0.5 to x and z; y is the floor of the feet
            // block.
            player.method_5859(
                    candidate.method_10263() + 0.5D,
                    candidate.method_10264(),
                    candidate.method_10260() + 0.5D
            );
            return;
        }
    }

    private static class_2338 randomCandidate(class_3218 level, class_2338 origin, class_5819 random, int attempt) {
        int horizontalRadius = WineBottleSettings.TELEPORT_RADIUS_BLOCKS;
        // dx and dz are uniform in [-100, 100].
        int dx = random.method_43048(horizontalRadius * 2 + 1) - horizontalRadius;
        int dz = random.method_43048(horizontalRadius * 2 + 1) - horizontalRadius;
        // Rejects the corners of the square that fall outside the circle, which uses up the
        // attempt; about 21% of draws land here. Example: dx 80 and dz 70 give 11300 > 10000, so
        // the result is null.
        if (dx * dx + dz * dz > horizontalRadius * horizontalRadius) {
            return null;
        }

        int x = origin.method_10263() + dx;
        int z = origin.method_10260() + dz;

        // Outside the Nether every third attempt uses the heightmap surface; the others scan
        // downward from a random height so caves can be picked.
        if (attempt % 3 == 0 && level.method_27983() != class_1937.field_25180) {
            // The heightmap height is returned without a check here; the caller still runs
            // isSafeTeleportPosition on it.
            int y = level.method_8624(class_2902.class_2903.field_13203, x, z);
            return new class_2338(x, y, z);
        }

        int verticalRange = WineBottleSettings.TELEPORT_VERTICAL_SEARCH_BLOCKS;
        int minY = level.method_31607() + 1;
        int maxY = level.method_31600() - 2;
        // The starting height is the player's y plus a random offset in [-64, 64], clamped between
        // one above the lowest y and two below the top value.
        int startY = clamp(
                origin.method_10264() + random.method_43048(verticalRange * 2 + 1) - verticalRange,
                minY,
                maxY
        );

        // Scans downward at most 65 blocks (startY to startY - 64) and stops at minY, returning
        // the first safe spot found.
        for (int y = startY; y >= minY && y >= startY - verticalRange; y--) {
            class_2338 feet = new class_2338(x, y, z);
            if (isSafeTeleportPosition(level, feet)) {
                return feet;
            }
        }

        return null;
    }

    private static boolean isSafeTeleportPosition(class_3218 level, class_2338 feet) {
        // Keeps the feet above the lowest y and the head block at feet + 1 below method_31600().
        if (feet.method_10264() <= level.method_31607() || feet.method_10264() >= level.method_31600() - 1) {
            return false;
        }
        // Also rejects positions that fail the method_11952 check on method_8621().
        if (!level.method_8621().method_11952(feet)) {
            return false;
        }

        class_2338 ground = feet.method_10074();
        class_2338 head = feet.method_10084();
        class_2680 groundState = level.method_8320(ground);
        class_2680 feetState = level.method_8320(feet);
        class_2680 headState = level.method_8320(head);

        // Checks three stacked blocks: the ground's upward face must pass method_26206, the feet
        // and head blocks must be air, none of the three may hold fluid, and none may be on the
        // dangerous list.
        return groundState.method_26206(level, ground, class_2350.field_11036)
                && level.method_22347(feet)
                && level.method_22347(head)
                && level.method_8316(ground).method_15769()
                && level.method_8316(feet).method_15769()
                && level.method_8316(head).method_15769()
                && !isDangerousBlock(groundState)
                && !isDangerousBlock(feetState)
                && !isDangerousBlock(headState);
    }

    private static boolean isDangerousBlock(class_2680 state) {
        // Lists eleven specific block types. The ground block is tested too, so landing on one of
        // them is refused as well as standing in it.
        return state.method_27852(class_2246.field_10164)
                || state.method_27852(class_2246.field_10036)
                || state.method_27852(class_2246.field_22089)
                || state.method_27852(class_2246.field_27879)
                || state.method_27852(class_2246.field_10029)
                || state.method_27852(class_2246.field_10092)
                || state.method_27852(class_2246.field_17350)
                || state.method_27852(class_2246.field_23860)
                || state.method_27852(class_2246.field_16999)
                || state.method_27852(class_2246.field_10606)
                || state.method_27852(class_2246.field_28048);
    }

    private static int clamp(int value, int min, int max) {
        // Returns min when the value is below it and max when the value is above it; assumes min
        // <= max.
        return Math.max(min, Math.min(max, value));
    }
}
