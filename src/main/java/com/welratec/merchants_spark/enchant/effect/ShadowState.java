/*
 * Stores, per player UUID, the server tick until which Shadow is suppressed; handlers write it,
 * isBroken reads it and clearExpired prunes it.
 */
package com.welratec.merchants_spark.enchant.effect;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Tracks temporary invisibility breaks from attacking or breaking blocks.
 */
public final class ShadowState {
    private static final Map<UUID, Long> BROKEN_UNTIL_TICK = new HashMap<>();

    private ShadowState() {
    }

    public static long getBrokenUntil(UUID uuid) {
        return BROKEN_UNTIL_TICK.getOrDefault(uuid, -1L);
    }

    public static void setBrokenUntil(UUID uuid, long tick) {
        BROKEN_UNTIL_TICK.put(uuid, tick);
    }

    public static boolean isBroken(UUID uuid, long now) {
        long until = getBrokenUntil(uuid);
        // A missing entry reads as -1 and never counts. The end tick is exclusive: with until 100,
        // the player is broken at tick 99 but not at 100.
        return until >= 0 && now < until;
    }

    public static void clearExpired(long now) {
        BROKEN_UNTIL_TICK.entrySet().removeIf(e -> e.getValue() < now);
    }
}
