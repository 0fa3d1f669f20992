/*
 * Grants this mod's advancements to players on the server. Each method looks up the advancement by
 * id, returns quietly if the server has none under that id, and otherwise grants one named
 * criterion to the players it selects. Summon and ritual awards go to nearby players, the serpent
 * defeat to nearby listed participants, and blood-moon survival to listed survivors who are
 * online.
 */
package com.welratec.merchants_spark.advancement;

import java.util.Set;
import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8779;
import net.minecraft.server.MinecraftServer;

public final class ModAdvancements {
    /**
     * All four ids are in the mod's namespace; each has to match an advancement the server has
     * loaded, or the awarding method does nothing.
     */
    private static final class_2960 SERPENT_SUMMON = class_2960.method_60655("merchants_spark", "world_starts_to_fracture");
    private static final class_2960 SERPENT_DEFEAT = class_2960.method_60655("merchants_spark", "snarls_death");
    private static final class_2960 BLOOD_MOON_RITUAL = class_2960.method_60655("merchants_spark", "rise_of_the_blood_moon");
    private static final class_2960 BLOOD_MOON_SURVIVAL = class_2960.method_60655("merchants_spark", "survivor_of_chaos");

    private ModAdvancements() {}

    /**
     * Grants the summon criterion to every non-spectator player within 32 blocks of the summon
     * point, in the same world.
     */
    public static void awardSerpentSummon(class_3218 level, class_243 pos) {
        awardNearby(level, pos, 32.0, SERPENT_SUMMON, "spawn_fractal_serpent");
    }

    /**
     * A player gets the kill criterion only if their UUID is in participants and they stand within
     * 64 blocks of pos; spectators are not excluded here.
     */
    public static void awardSerpentDefeat(class_3218 level, class_243 pos, Set<UUID> participants) {
        class_8779 advancement = level.method_8503().method_3851().method_12896(SERPENT_DEFEAT);
        if (advancement == null) {
            return;
        }
        // Squared distance is compared with a squared range, which avoids a square root: a player
        // 50 blocks away gives 2500, which is within 4096, so they qualify.
        double rangeSqr = 64.0 * 64.0;
        for (class_3222 player : level.method_18456()) {
            if (participants.contains(player.method_5667()) && player.method_5707(pos) <= rangeSqr) {
                player.method_14236().method_12878(advancement, "kill_fractal_guardian");
            }
        }
    }

    public static void awardBloodMoonRitual(class_3218 level, class_243 pos) {
        awardNearby(level, pos, 32.0, BLOOD_MOON_RITUAL, "activate_blood_moon");
    }

    /**
     * Survivors are looked up by UUID in the server's player list, so anyone offline gets nothing.
     * Those found must also be alive and not spectating.
     */
    public static void awardBloodMoonSurvival(net.minecraft.server.MinecraftServer server, Set<UUID> survivors) {
        class_8779 advancement = server.method_3851().method_12896(BLOOD_MOON_SURVIVAL);
        if (advancement == null) {
            return;
        }
        for (UUID uuid : survivors) {
            class_3222 player = server.method_3760().method_14602(uuid);
            if (player != null && player.method_5805() && !player.method_7325()) {
                player.method_14236().method_12878(advancement, "survive_blood_moon");
            }
        }
    }

    /**
     * Shared by the summon and ritual awards: grants the criterion to non-spectators in this world
     * whose squared distance to pos is at most range squared.
     */
    private static void awardNearby(class_3218 level, class_243 pos, double range, class_2960 id, String criterion) {
        class_8779 advancement = level.method_8503().method_3851().method_12896(id);
        if (advancement == null) {
            return;
        }
        double rangeSqr = range * range;
        for (class_3222 player : level.method_18456()) {
            if (!player.method_7325() && player.method_5707(pos) <= rangeSqr) {
                player.method_14236().method_12878(advancement, criterion);
            }
        }
    }
}
