/*
 * Keeps per-player cloud-jump bookkeeping in three static maps keyed by UUID: jumps left, the tick
 * of the last jump, and whether the player left the ground since the last grounded tick. Missing
 * entries read as one jump, Long.MIN_VALUE and false.
 */
package com.welratec.merchants_spark.enchant.effect;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class CloudJumpState {
    private CloudJumpState() {}

    private static final Map<UUID, Integer> REMAINING_JUMPS = new HashMap<>();
    private static final Map<UUID, Long> LAST_JUMP_TICK = new HashMap<>();
    private static final Map<UUID, Boolean> LEFT_GROUND = new HashMap<>();

    public static int getRemainingJumps(UUID uuid) {
        return REMAINING_JUMPS.getOrDefault(uuid, 1);
    }

    public static void setRemainingJumps(UUID uuid, int value) {
        // Clamped at zero, so consumeJump on a count of zero leaves it at zero.
        REMAINING_JUMPS.put(uuid, Math.max(0, value));
    }

    public static void consumeJump(UUID uuid) {
        setRemainingJumps(uuid, getRemainingJumps(uuid) - 1);
    }

    public static long getLastJumpTick(UUID uuid) {
        return LAST_JUMP_TICK.getOrDefault(uuid, Long.MIN_VALUE);
    }

    public static void setLastJumpTick(UUID uuid, long tick) {
        LAST_JUMP_TICK.put(uuid, tick);
    }

    public static boolean hasLeftGround(UUID uuid) {
        return LEFT_GROUND.getOrDefault(uuid, false);
    }

    public static void setLeftGround(UUID uuid, boolean value) {
        LEFT_GROUND.put(uuid, value);
    }

    public static void clear(UUID uuid) {
        REMAINING_JUMPS.remove(uuid);
        LAST_JUMP_TICK.remove(uuid);
        LEFT_GROUND.remove(uuid);
    }
}
