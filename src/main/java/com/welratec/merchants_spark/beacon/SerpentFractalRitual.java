/*
 * Runs the beacon ritual that summons the serpent fractal guardian. Callers are expected to gate
 * the start with canStart, choose a length with randomDuration, call tickParticles once per
 * progress tick, and finish with spawnBoss. spawnBoss rechecks for a living guardian nearby, so
 * two rituals close together cannot both spawn one. All state lives in the caller; this class only
 * reads the level and spawns into it.
 */
package com.welratec.merchants_spark.beacon;

import com.welratec.merchants_spark.advancement.ModAdvancements;
import com.welratec.merchants_spark.init.ModEntities;
import com.welratec.merchants_spark.quandrix.QuandrixCoreManager;
import com.welratec.merchants_spark.world.entity.SerpentFractalGuardianEntity;

import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_3730;

public final class SerpentFractalRitual {
    /**
     * randomDuration returns a value between MIN_RITUAL_TICKS and MAX_RITUAL_TICKS inclusive,
     * which is 30 to 60 seconds at 20 ticks per second.
     */
    public static final int MIN_RITUAL_TICKS = 600;
    public static final int MAX_RITUAL_TICKS = 1200;
    public static final int GREEN_BEAM_COLOR = 0x35F06C;
    public static final int TEAL_BEAM_COLOR = 0x22E6D1;

    /**
     * Number of blocks, counted upward from a spawn candidate, that must be passable.
     */
    private static final int SPAWN_CLEARANCE = 8;
    private static final class_2390 GREEN_DUST = new class_2390(GREEN_BEAM_COLOR, 1.35F);
    private static final class_2390 TEAL_DUST = new class_2390(TEAL_BEAM_COLOR, 1.35F);
    private static final class_2390 BLUE_DUST = new class_2390(0x2B8BFF, 1.0F);

    private SerpentFractalRitual() {
    }

    public static boolean canStart(class_3218 level, class_2338 beaconPos) {
        // A ritual needs open sky above the beacon and no living guardian in the search box.
        return hasSkyAccess(level, beaconPos) && !hasNearbyGuardian(level, beaconPos);
    }

    public static boolean hasSkyAccess(class_3218 level, class_2338 beaconPos) {
        // Tests the block above the beacon, because the beacon block itself is solid.
        return level.method_8311(beaconPos.method_10084());
    }

    public static int randomDuration(class_3218 level) {
        // nextInt(601) gives 0..600, so the result spans 600..1200.
        return MIN_RITUAL_TICKS + level.method_8409().method_43048(MAX_RITUAL_TICKS - MIN_RITUAL_TICKS + 1);
    }

    public static void tickParticles(class_3218 level, class_2338 beaconPos, int progress, int totalTicks) {
        class_243 center = class_243.method_24953(beaconPos).method_1031(0.0D, 0.75D, 0.0D);
        // Progress is mapped to 0..1 and clamped. A non-positive total yields 0 instead of
        // dividing by zero.
        double normalized = totalTicks <= 0 ? 0.0D : class_3532.method_15350((double) progress / (double) totalTicks, 0.0D, 1.0D);
        // A level time value, scaled by 0.18, drives rotation so the effect turns even while
        // progress is unchanged.
        double age = level.method_75260() * 0.18D;
        // The spiral radius grows from 1.6 at the start to 6.4 at full progress.
        double radius = 1.6D + normalized * 4.8D;

        for (int i = 0; i < 8; i++) {
            // Eight dust particles sit π/4 apart around a circle. Each is 0.18 higher than the
            // last, and the whole spiral rises by up to 2.2 with progress.
            double angle = age + i * Math.PI * 0.25D;
            double y = center.field_1351 + 0.2D + i * 0.18D + normalized * 2.2D;
            level.method_65096(i % 2 == 0 ? GREEN_DUST : TEAL_DUST, center.field_1352 + Math.cos(angle) * radius, y, center.field_1350 + Math.sin(angle) * radius, 1, 0.03D, 0.05D, 0.03D, 0.0D);
        }

        // Every 8th progress tick a 40-point ring is drawn, with every third point blue. Its
        // radius pulses by ±0.65 around 2.0, plus up to 2.0 more from progress. Progress 0
        // satisfies this check and the two below.
        if (progress % 8 == 0) {
            int ringPoints = 40;
            double ringRadius = 2.0D + Math.sin(age * 0.8D) * 0.65D + normalized * 2.0D;
            for (int i = 0; i < ringPoints; i++) {
                double angle = (Math.PI * 2.0D * i / ringPoints) - age * 0.45D;
                level.method_65096(i % 3 == 0 ? BLUE_DUST : GREEN_DUST, center.field_1352 + Math.cos(angle) * ringRadius, center.field_1351 + 0.06D, center.field_1350 + Math.sin(angle) * ringRadius, 1, 0.02D, 0.04D, 0.02D, 0.0D);
            }
        }

        // Every 12th tick, two extra particle bursts appear around the beacon.
        if (progress % 12 == 0) {
            level.method_65096(class_2398.field_11215, center.field_1352, center.field_1351 + 1.2D, center.field_1350, 8, 1.6D, 1.1D, 1.6D, 0.03D);
            level.method_65096(class_2398.field_17741, center.field_1352, center.field_1351 + 0.25D, center.field_1350, 5, 1.2D, 0.15D, 1.2D, 0.0D);
        }

        if (progress % 80 == 0) {
            // Every 80th tick a sound plays, with pitch rising from 1.35 to 1.70 as progress
            // completes.
            level.method_8396(null, beaconPos, class_3417.field_15045, class_3419.field_15245, 0.75F, 1.35F + (float) normalized * 0.35F);
        }
    }

    public static boolean spawnBoss(class_3218 level, class_2338 beaconPos) {
        // Rechecked here because the guardian search in canStart may be stale by the time the
        // ritual ends.
        if (hasNearbyGuardian(level, beaconPos)) {
            return false;
        }

        class_2338 spawnPos = findSpawnPos(level, beaconPos);
        SerpentFractalGuardianEntity guardian = ModEntities.SERPENT_FRACTAL_GUARDIAN.method_5883(level, class_3730.field_16467);
        // Entity creation can fail, and in that case nothing is spawned and false is returned.
        if (guardian == null) {
            return false;
        }

        guardian.setRitualOrigin(beaconPos);
        guardian.setEmpoweredCoreLevel(QuandrixCoreManager.getActiveCoreLevel(level.method_8503()));
        // Centres the guardian on the spawn block with a random yaw, then fills its health to its
        // maximum before it enters the level.
        guardian.method_5808(spawnPos.method_10263() + 0.5D, spawnPos.method_10264() + 0.5D, spawnPos.method_10260() + 0.5D, level.method_8409().method_43057() * 360.0F, 0.0F);
        guardian.method_6033(guardian.method_6063());
        level.method_8649(guardian);

        level.method_8396(null, beaconPos, class_3417.field_19344, class_3419.field_15251, 1.35F, 0.65F);
        level.method_8396(null, spawnPos, class_3417.field_14671, class_3419.field_15251, 1.25F, 1.4F);
        level.method_65096(class_2398.field_28479, spawnPos.method_10263() + 0.5D, spawnPos.method_10264() + 1.0D, spawnPos.method_10260() + 0.5D, 60, 2.5D, 1.8D, 2.5D, 0.02D);
        ModAdvancements.awardSerpentSummon(level, class_243.method_24953(beaconPos));

        // Announces the summon to every player on the server, as chat rather than the action bar.
        level.method_8503().method_3760().method_43514(class_2561.method_43470("The Serpent Fractal Guardian coils through the ritual beam."), false);
        return true;
    }

    private static class_2338 findSpawnPos(class_3218 level, class_2338 beaconPos) {
        // Scans upward from 8 to 26 blocks above the beacon, staying 4 blocks inside the world's
        // height limits. For a beacon at y=64 this scans y=72..90. If the limits leave no range,
        // the loop is skipped.
        int minY = Math.max(level.method_31607() + 4, beaconPos.method_10264() + 8);
        int maxY = Math.min(level.method_31600() - 4, beaconPos.method_10264() + 26);
        for (int y = minY; y <= maxY; y++) {
            class_2338 candidate = new class_2338(beaconPos.method_10263(), y, beaconPos.method_10260());
            if (hasClearance(level, candidate)) {
                return candidate;
            }
        }
        // The fallback is 14 blocks above the beacon (y=78 in the example above), taken without
        // any clearance check.
        return beaconPos.method_10086(14);
    }

    private static boolean hasClearance(class_3218 level, class_2338 pos) {
        for (int y = 0; y < SPAWN_CLEARANCE; y++) {
            class_2680 state = level.method_8320(pos.method_10086(y));
            // A block counts as passable when it is air or its collision shape is empty.
            if (!state.method_26215() && !state.method_26220(level, pos.method_10086(y)).method_1110()) {
                return false;
            }
        }
        return true;
    }

    private static boolean hasNearbyGuardian(class_3218 level, class_2338 beaconPos) {
        // The box reaches 96 blocks horizontally and 48 vertically on every side of the beacon
        // block, and only living guardians inside it count.
        class_238 area = new class_238(beaconPos).method_1009(96.0D, 48.0D, 96.0D);
        return !level.method_8390(SerpentFractalGuardianEntity.class, area, class_1309::method_5805).isEmpty();
    }
}
