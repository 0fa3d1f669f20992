/*
 * Keeps stun bookkeeping in three static maps keyed by target UUID or by an attacker:target
 * string. Getters return -1 when nothing is recorded, and callers read that as none. cleanup
 * prunes every map against a tick supplied by the caller.
 */
package com.welratec.merchants_spark.enchant.effect;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class StunState {

    private static final Map<UUID, Long> TARGET_STUN_END_TICK = new HashMap<>();
    private static final Map<String, Long> ATTACKER_TARGET_COOLDOWN_END_TICK = new HashMap<>();
    private static final Map<UUID, Long> TARGET_LAST_STUN_TICK = new HashMap<>();

    private StunState() {}

    public static long getTargetStunEnd(UUID target) {
        return TARGET_STUN_END_TICK.getOrDefault(target, -1L);
    }

    public static void setTargetStunEnd(UUID target, long tick) {
        TARGET_STUN_END_TICK.put(target, tick);
    }

    public static boolean isStunned(UUID target, long now) {
        long end = getTargetStunEnd(target);
        // Active for now < end, so at now == end the stun has already expired.
        return end >= 0 && now < end;
    }

    public static void clearTargetStun(UUID target) {
        TARGET_STUN_END_TICK.remove(target);
    }

    public static long getLastStunTick(UUID target) {
        return TARGET_LAST_STUN_TICK.getOrDefault(target, -1L);
    }

    public static void setLastStunTick(UUID target, long tick) {
        TARGET_LAST_STUN_TICK.put(target, tick);
    }

    public static String cooldownKey(UUID attacker, UUID target) {
        // Order matters: "A:B" and "B:A" are separate cooldowns.
        return attacker + ":" + target;
    }

    public static long getCooldownEnd(UUID attacker, UUID target) {
        return ATTACKER_TARGET_COOLDOWN_END_TICK.getOrDefault(cooldownKey(attacker, target), -1L);
    }

    public static void setCooldownEnd(UUID attacker, UUID target, long tick) {
        ATTACKER_TARGET_COOLDOWN_END_TICK.put(cooldownKey(attacker, target), tick);
    }

    public static void cleanup(long now) {
        // Example with now = 5000: a stun end of 4950 is removed because it is below 4960, while a
        // last-stun tick of 3900 is kept because it is not below 3800.
        TARGET_STUN_END_TICK.entrySet().removeIf(e -> e.getValue() < now - 40);
        // Kept for 1200 ticks, so a diminishing-returns window longer than that only sees stuns
        // still stored.
        TARGET_LAST_STUN_TICK.entrySet().removeIf(e -> e.getValue() < now - 20 * 60);
        ATTACKER_TARGET_COOLDOWN_END_TICK.entrySet().removeIf(e -> e.getValue() < now - 40);
    }
}
