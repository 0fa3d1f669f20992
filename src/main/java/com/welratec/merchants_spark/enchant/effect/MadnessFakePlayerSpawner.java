/*
 * Spawns MadnessShadeEntity instances near a player, each given an identity from
 * MadnessIdentityPool, when the FAKE cooldown has passed and a random roll falls below
 * fakeSpawnChance. Identities are picked first, then each one gets its own position search. An
 * identity is skipped when no position is found or no entity is created. The FAKE cooldown
 * restarts only when at least one shade was added to the world.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.enchant.fakeplayer.MadnessFakePlayerConfig;
import com.welratec.merchants_spark.enchant.fakeplayer.MadnessIdentity;
import com.welratec.merchants_spark.enchant.fakeplayer.MadnessIdentityPool;
import com.welratec.merchants_spark.enchant.fakeplayer.MadnessShadeEntity;
import com.welratec.merchants_spark.init.ModEntities;

import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;

public final class MadnessFakePlayerSpawner {
    private MadnessFakePlayerSpawner() {
    }

    public static void trySpawnFakePlayers(class_3222 player) {
        class_3218 world = player.method_51469();
        MadnessFakePlayerConfig cfg = MadnessIdentityPool.getConfig();

        if (MadnessCooldowns.isFakeOnCooldown(player, world)) return;
        if (world.method_8409().method_43057() >= cfg.fakeSpawnChance) return;

        // min is at least 1 and max at least min, so a config of 0..0 becomes 1..1 and 4..2
        // becomes 4..4; the roll then adds 0 to max - min.
        int min = Math.max(1, cfg.fakeCountMin);
        int max = Math.max(min, cfg.fakeCountMax);
        int count = min + world.method_8409().method_43048(max - min + 1);

        List<MadnessIdentity> identities = MadnessIdentityPool.pickRandom(world.method_8503(), count);
        int spawnedCount = 0;

        for (MadnessIdentity identity : identities) {
            class_2338 pos = findSpawnPos(player);
            if (pos == null) continue;

            // The lambda sets up the entity before method_5888 returns: position with a random
            // yaw, identity, method_5980 with the player, a lifetime of fakeLifetimeSeconds * 20,
            // damage and kill settings.
            MadnessShadeEntity shade = ModEntities.MADNESS_SHADE.method_5888(
                    world,
                    spawned -> {
                        spawned.method_5725(pos, world.method_8409().method_43057() * 360.0F, 0.0F);
                        spawned.setMadnessIdentity(identity);
                        spawned.method_5980(player);
                        spawned.setLifetimeTicks(cfg.fakeLifetimeSeconds * 20);
                        spawned.setMaxAttackDamage(cfg.fakeAttackDamage);
                        spawned.setCanKill(cfg.fakeCanKill);
                        spawned.method_5971();
                    },
                    pos,
                    class_3730.field_16467,
                    false,
                    false
            );

            if (shade == null) continue;

            world.method_8649(shade);
            spawnedCount++;
            if (cfg.debugLogSelectedIdentity) {
                player.method_7353(class_2561.method_43470("Madness fake player: " + identity.name()), false);
            }
        }

        if (spawnedCount > 0) {
            // fakeCooldownMinutes is multiplied by 60 * 20, so 5 gives 6000.
            MadnessCooldowns.setFakeCooldown(player, world, 60L * 20L * cfg.fakeCooldownMinutes);
        }
    }

    /**
     * Tries up to 20 offsets, each axis at a distance of 6 to 10 with a random sign, so candidates
     * lie on the corners of squares, not in a circle. It takes the method_8598 result for that
     * column and keeps it only if it and the block above pass method_22347. Returns null after 20
     * failures.
     */
    private static class_2338 findSpawnPos(class_3222 player) {
        class_3218 world = player.method_51469();
        for (int tries = 0; tries < 20; tries++) {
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
}
