/*
 * Spawns one to three class_1588 mobs near a player, gated by the MOB cooldown and a random roll.
 * Each mob gets its own position search and a type from pickMobType. The MOB cooldown of 3600 is
 * set after the loop even when no mob spawned.
 */
package com.welratec.merchants_spark.enchant.effect;

import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1588;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;

public final class MadnessMobSpawner {
    private MadnessMobSpawner() {
    }

    public static void trySpawnMobs(class_3222 player, int level) {
        class_3218 world = player.method_51469();
        if (MadnessCooldowns.isMobOnCooldown(player, world)) return;
        // Rolls above 0.50 return without touching the cooldown.
        if (world.method_8409().method_43057() > 0.50F) return;

        // count is 1, 2 or 3.
        int count = 1 + world.method_8409().method_43048(3);

        for (int i = 0; i < count; i++) {
            class_2338 pos = findSpawnPos(player);
            if (pos == null) continue;

            class_1299<? extends class_1588> type = pickMobType(player);
            class_1588 mob = type.method_5888(
                    world,
                    spawned -> {
                        spawned.method_5725(pos, world.method_8409().method_43057() * 360.0F, 0.0F);
                        spawned.method_5971();

                        // Only the two types from cases 0 and 1 of pickMobType get field_8743 in
                        // slot field_6169.
                        if (spawned.method_5864() == class_1299.field_6051 || spawned.method_5864() == class_1299.field_6137) {
                            spawned.method_5673(class_1304.field_6169, new class_1799(class_1802.field_8743));
                        }
                    },
                    pos,
                    class_3730.field_16467,
                    false,
                    false
            );

            if (mob != null) world.method_8649(mob);
        }

        MadnessCooldowns.setMobCooldown(player, world, 3 * 60L * 20L);
    }

    /**
     * The same search as MadnessFakePlayerSpawner, but limited to 16 tries.
     */
    private static class_2338 findSpawnPos(class_3222 player) {
        class_3218 world = player.method_51469();
        for (int tries = 0; tries < 16; tries++) {
            int radius = 6 + world.method_8409().method_43048(5);
            int dx = world.method_8409().method_43056() ? radius : -radius;
            int dz = world.method_8409().method_43056() ? radius : -radius;
            class_2338 base = player.method_24515().method_10069(dx, 0, dz);
            class_2338 top = world.method_8598(class_2902.class_2903.field_13203, base);
            if (!world.method_22347(top)) continue;
            if (!world.method_22347(top.method_10084())) continue;
            return top;
        }
        return null;
    }

    /**
     * When method_15771 is true for the fluid at the player's position, 20 percent of calls return
     * field_6123. Otherwise the four cases 0..3 are equally likely.
     */
    private static class_1299<? extends class_1588> pickMobType(class_3222 player) {
        class_3218 world = player.method_51469();
        boolean nearWater = world.method_8316(player.method_24515()).method_15771();

        if (nearWater && world.method_8409().method_43057() < 0.20F) {
            return class_1299.field_6123;
        }

        return switch (world.method_8409().method_43048(4)) {
            case 0 -> class_1299.field_6051;
            case 1 -> class_1299.field_6137;
            case 2 -> class_1299.field_6079;
            default -> class_1299.field_6071;
        };
    }
}
