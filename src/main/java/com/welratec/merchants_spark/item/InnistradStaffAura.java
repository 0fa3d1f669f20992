/*
 * Applies an effect to nearby players and non-hostile mobs within a sphere, then draws it with
 * particles in a class_3218 level. activateAtEntity uses the entity's x and z with a height taken
 * from its method_5829 box, and activateAtBlock uses the block's centre. Both call activate, which
 * applies the effect first and then spawns a flat ring of particles at EFFECT_RADIUS plus random
 * particles inside the sphere.
 */
package com.welratec.merchants_spark.item;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1569;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_3218;

public final class InnistradStaffAura {
    /**
     * Radius in blocks, shared by the effect sphere and the particle ring.
     */
    public static final double EFFECT_RADIUS = 10.0D;
    public static final int EFFECT_DURATION_TICKS = 100;
    /**
     * Amplifier passed to the effect instance. An amplifier of 0 would be the base level.
     */
    public static final int EFFECT_AMPLIFIER = 1;
    public static final int ITEM_COOLDOWN_TICKS = 600;
    public static final int BLOCK_COOLDOWN_TICKS = 1200;

    private static final int CIRCLE_POINTS = 96;
    private static final int CIRCLE_BANDS = 5;
    /**
     * Half-width of the ring, so the bands spread from radius - 0.8 to radius + 0.8.
     */
    private static final double CIRCLE_THICKNESS = 0.8D;
    private static final int INNER_PARTICLE_COUNT = 80;
    private static final class_2390 CIRCLE_PARTICLE = new class_2390(0x3DFF73, 1.5F);

    private InnistradStaffAura() {
    }

    public static void activateAtEntity(class_3218 level, class_1309 source) {
        // The height comes from method_5829().method_1005(), while x and z are read directly from
        // the entity.
        activate(level, source.method_23317(), source.method_5829().method_1005().field_1351, source.method_23321());
    }

    public static void activateAtBlock(class_3218 level, class_2338 pos) {
        // +0.5 on each axis centres the point in the block. For example, pos 10, 64, -3 gives
        // 10.5, 64.5, -2.5.
        activate(level, pos.method_10263() + 0.5D, pos.method_10264() + 0.5D, pos.method_10260() + 0.5D);
    }

    private static void activate(class_3218 level, double centerX, double centerY, double centerZ) {
        applyHealingAura(level, centerX, centerY, centerZ);
        spawnAuraParticles(level, centerX, centerY, centerZ);
    }

    private static void applyHealingAura(class_3218 level, double centerX, double centerY, double centerZ) {
        // The box only narrows the query. The predicate then keeps entities with a squared
        // distance of at most 100 (10²), so the final shape is a sphere.
        class_238 area = new class_238(centerX, centerY, centerZ, centerX, centerY, centerZ).method_1014(EFFECT_RADIUS);
        List<class_1309> targets = level.method_8390(
                class_1309.class,
                area,
                entity -> entity.method_5805()
                        && entity.method_5649(centerX, centerY, centerZ) <= EFFECT_RADIUS * EFFECT_RADIUS
                        && isValidTarget(entity)
        );

        // Built once as a template. Each target receives a new class_1293 made from it rather than
        // the template itself.
        class_1293 regeneration = new class_1293(class_1294.field_5924, EFFECT_DURATION_TICKS, EFFECT_AMPLIFIER, true, true, true);
        for (class_1309 target : targets) {
            target.method_6092(new class_1293(regeneration));
        }
    }

    // Players and non-hostile mobs are healed.
    private static boolean isValidTarget(class_1309 entity) {
        // && binds tighter than ||, so any class_1657 passes, and a class_1308 passes only if it
        // is not a class_1569.
        return entity instanceof class_1657 || entity instanceof class_1308 mob && !(mob instanceof class_1569);
    }

    private static void spawnAuraParticles(class_3218 level, double centerX, double centerY, double centerZ) {
        for (int i = 0; i < CIRCLE_POINTS; i++) {
            // 96 points spaced 2π/96 apart, which is 3.75 degrees each.
            double angle = Math.TAU * i / CIRCLE_POINTS;
            double cos = Math.cos(angle);
            double sin = Math.sin(angle);
            for (int band = 0; band < CIRCLE_BANDS; band++) {
                // With 5 bands, the offsets for bands 0 to 4 are -0.8, -0.4, 0, 0.4 and 0.8.
                // Math.max keeps the divisor at least 1.
                double offset = -CIRCLE_THICKNESS + (2.0D * CIRCLE_THICKNESS * band / Math.max(1, CIRCLE_BANDS - 1));
                double radius = EFFECT_RADIUS + offset;
                double x = centerX + cos * radius;
                double z = centerZ + sin * radius;
                // 96 × 5 = 480 ring particles in total, all at centerY, so the ring is flat.
                level.method_65096(
                        CIRCLE_PARTICLE,
                        x,
                        centerY,
                        z,
                        1,
                        0.02D,
                        0.03D,
                        0.02D,
                        0.0D
                );
            }
        }

        for (int i = 0; i < INNER_PARTICLE_COUNT; i++) {
            double x;
            double y;
            double z;
            // Pick random points in the cube until one falls inside the sphere.
            do {
                // With uniform samples, about π/6 ≈ 52% of the cube lies inside the sphere, so
                // each point takes about two tries on average.
                x = (level.method_8409().method_43058() * 2.0D - 1.0D) * EFFECT_RADIUS;
                y = (level.method_8409().method_43058() * 2.0D - 1.0D) * EFFECT_RADIUS;
                z = (level.method_8409().method_43058() * 2.0D - 1.0D) * EFFECT_RADIUS;
            } while (x * x + y * y + z * z > EFFECT_RADIUS * EFFECT_RADIUS);

            // Samples are drawn around the origin so the sphere test stays simple, then shifted to
            // the centre.
            x += centerX;
            y += centerY;
            z += centerZ;
            level.method_65096(
                    class_2398.field_11211,
                    x,
                    y,
                    z,
                    1,
                    0.08D,
                    0.08D,
                    0.08D,
                    0.0D
            );
        }
    }
}
