/*
 * Runs block-breaking machines through a fake player. preparePlayer fetches it for one fixed
 * profile, sets it at the centre of the machine block facing a direction and clears its held
 * stack, and equipMainHand then gives it a copy of a tool. selectBestMiningProfile tries six fixed
 * tools against a block state and keeps the best one. destroyProgress turns that choice into break
 * progress with the 30/100 divisor split of the game's own mining formula.
 */
package com.welratec.merchants_spark.util;

import com.mojang.authlib.GameProfile;

import net.fabricmc.fabric.api.entity.FakePlayer;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1934;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

public final class MachineAutomationUtil {
    /**
     * Every preparePlayer call uses this profile, so each call re-applies all position and hand
     * state instead of relying on what an earlier machine left.
     */
    private static final GameProfile MACHINE_PROFILE =
            new GameProfile(FakePlayer.DEFAULT_UUID, "[Merchants Spark Machine]");
    private static final class_1792[] BREAKER_TOOLS = {
            class_1802.field_22024,
            class_1802.field_22025,
            class_1802.field_22023,
            class_1802.field_22026,
            class_1802.field_22022,
            class_1802.field_8868
    };

    private MachineAutomationUtil() {}

    public static FakePlayer preparePlayer(class_3218 level, class_2338 machinePos, class_2350 facing) {
        FakePlayer player = FakePlayer.get(level, MACHINE_PROFILE);
        float yaw = resolveYaw(facing);
        float pitch = resolvePitch(facing);
        // Adding 0.5 to each block coordinate puts the player at the centre of the machine block.
        double x = machinePos.method_10263() + 0.5D;
        double y = machinePos.method_10264() + 0.5D;
        double z = machinePos.method_10260() + 0.5D;

        player.method_7336(class_1934.field_9215);
        player.method_5808(x, y, z, yaw, pitch);
        // Body and head yaw are set to the same value as the view yaw, so the player's whole body
        // faces the machine's direction.
        player.method_5636(yaw);
        player.method_5847(yaw);
        player.method_24830(true);
        player.method_31548().method_61496(0);
        player.method_31548().method_67531(class_1799.field_8037);

        return player;
    }

    public static void equipMainHand(FakePlayer player, class_1799 stack) {
        player.method_31548().method_61496(0);
        // A copy is handed over so changes to the held stack never reach the caller's instance.
        player.method_31548().method_67531(stack.method_7972());
    }

    /**
     * Starts from bare hands at speed 1.0. If the block needs no correct tool, bare hands already
     * count as correct and a tool wins only by being faster. If it does, any correct tool beats
     * the baseline. Ties keep the earlier entry, because only strictly faster speeds replace it.
     */
    public static MiningProfile selectBestMiningProfile(class_2680 state) {
        boolean bestCorrectTool = !state.method_29291();
        float bestDestroySpeed = 1.0F;
        class_1799 bestTool = class_1799.field_8037;

        for (class_1792 item : BREAKER_TOOLS) {
            class_1799 candidate = new class_1799(item);
            boolean correctTool = candidate.method_7951(state);
            float destroySpeed = candidate.method_7924(state);

            if (isBetterCandidate(correctTool, destroySpeed, bestCorrectTool, bestDestroySpeed)) {
                bestCorrectTool = correctTool;
                bestDestroySpeed = destroySpeed;
                bestTool = candidate;
            }
        }

        return new MiningProfile(bestTool, bestCorrectTool, bestDestroySpeed);
    }

    public static float destroyProgress(
            class_3218 level,
            class_2338 pos,
            class_2680 state,
            MiningProfile profile
    ) {
        float hardness = state.method_26214(level, pos);
        // Negative hardness marks an unbreakable block, so progress stays 0.
        if (hardness < 0.0F) {
            return 0.0F;
        }

        // Example: speed 8 on hardness 1.5 with the correct tool gives 8 / 1.5 / 30 ≈ 0.178,
        // reaching 1.0 after 6 calls.
        int divisor = profile.correctTool() ? 30 : 100;
        return profile.destroySpeed() / hardness / divisor;
    }

    private static boolean isBetterCandidate(
            boolean candidateCorrectTool,
            float candidateDestroySpeed,
            boolean currentCorrectTool,
            float currentDestroySpeed
    ) {
        // Correctness outranks speed: a correct tool beats any incorrect one, whatever their
        // speeds.
        if (candidateCorrectTool != currentCorrectTool) {
            return candidateCorrectTool;
        }

        return candidateDestroySpeed > currentDestroySpeed;
    }

    private static float resolveYaw(class_2350 facing) {
        // Covers all six directions, so no default is needed. The three sharing yaw 0 include the
        // two whose aim comes from resolvePitch.
        return switch (facing) {
            case field_11043 -> 180.0F;
            case field_11039 -> 90.0F;
            case field_11034 -> -90.0F;
            case field_11036, field_11033, field_11035 -> 0.0F;
        };
    }

    private static float resolvePitch(class_2350 facing) {
        // Two facings look straight up or down (-90 or 90), and every other facing looks level.
        return switch (facing) {
            case field_11036 -> -90.0F;
            case field_11033 -> 90.0F;
            default -> 0.0F;
        };
    }

    /**
     * Carries the chosen tool stack, whether it counts as correct and its speed into
     * destroyProgress.
     */
    public record MiningProfile(
            class_1799 tool,
            boolean correctTool,
            float destroySpeed
    ) {}
}
