/*
 * Keeps three separate cooldown tables, BASE, MOB and FAKE, each mapping a player UUID to the
 * method_75260 value at which that cooldown ends. set methods overwrite the deadline, ensure
 * methods write only when none exists, and clear removes all three. A deadline stays in its map
 * after it passes until it is overwritten or cleared, so the has methods test presence only, not
 * expiry.
 */
package com.welratec.merchants_spark.enchant.effect;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class MadnessCooldowns {
    private static final Map<UUID, Long> BASE = new HashMap<>();
    private static final Map<UUID, Long> MOB = new HashMap<>();
    private static final Map<UUID, Long> FAKE = new HashMap<>();

    private MadnessCooldowns() {}

    public static boolean isBaseOnCooldown(class_3222 player, class_3218 world) { return isOnCooldown(BASE, player, world); }
    public static boolean isMobOnCooldown(class_3222 player, class_3218 world) { return isOnCooldown(MOB, player, world); }
    public static boolean isFakeOnCooldown(class_3222 player, class_3218 world) { return isOnCooldown(FAKE, player, world); }

    /**
     * Overwrites any existing deadline, so a call can shorten a running cooldown as well as extend
     * it.
     */
    public static void setBaseCooldown(class_3222 player, class_3218 world, long ticks) { BASE.put(player.method_5667(), world.method_75260() + ticks); }
    public static void setMobCooldown(class_3222 player, class_3218 world, long ticks) { MOB.put(player.method_5667(), world.method_75260() + ticks); }
    public static void setFakeCooldown(class_3222 player, class_3218 world, long ticks) { FAKE.put(player.method_5667(), world.method_75260() + ticks); }

    public static boolean hasBaseCooldown(class_3222 player) { return BASE.containsKey(player.method_5667()); }

    public static boolean hasMobCooldown(class_3222 player) {
        return MOB.containsKey(player.method_5667());
    }

    public static boolean hasFakeCooldown(class_3222 player) {
        return FAKE.containsKey(player.method_5667());
    }

    public static void ensureBaseStarted(class_3222 player, class_3218 world, long ticks) { BASE.putIfAbsent(player.method_5667(), world.method_75260() + ticks); }
    public static void ensureMobStarted(class_3222 player, class_3218 world, long ticks) { MOB.putIfAbsent(player.method_5667(), world.method_75260() + ticks); }
    public static void ensureFakeStarted(class_3222 player, class_3218 world, long ticks) { FAKE.putIfAbsent(player.method_5667(), world.method_75260() + ticks); }

    /**
     * Seeds deadlines 100, 3600 and 6000 past the current method_75260 value; putIfAbsent keeps
     * any deadline already stored.
     */
    public static void startLoginCooldowns(class_3222 player) {
        class_3218 world = player.method_51469();
        ensureBaseStarted(player, world, 5 * 20L);
        ensureMobStarted(player, world, 3 * 60L * 20L);
        ensureFakeStarted(player, world, 5 * 60L * 20L);
    }

    public static void clear(class_3222 player) {
        UUID id = player.method_5667();
        BASE.remove(id);
        MOB.remove(id);
        FAKE.remove(id);
    }

    /**
     * A missing entry counts as off cooldown. A stored 500 is active at 499 and over at 500.
     */
    private static boolean isOnCooldown(Map<UUID, Long> map, class_3222 player, class_3218 world) {
        Long until = map.get(player.method_5667());
        return until != null && world.method_75260() < until;
    }
}
