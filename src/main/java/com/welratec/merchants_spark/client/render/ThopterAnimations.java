package com.welratec.merchants_spark.client.render;

import net.minecraft.class_7184;

import org.joml.Vector3f;

/**
 * Animation clips for ThopterModel. Bone names must match the parts in ThopterModel.createBodyLayer.
 * Rotations are in degrees, positions in model pixels; the wings flap about Z, and each wing of a
 * pair turns the opposite way because they reach out to opposite sides.
 */
public final class ThopterAnimations {
    /**
     * Flapping wings and a slow body bob; the two flaps per loop keep the clip seamless.
     */
    public static final class_7184 idle_flying = class_7184.builder(0.4F).looping()
            .add("Front_wings_1", class_7184.Channel.ROTATION,
                    rot(0.0F, 0.0F, 0.0F), rot(0.1F, 0.0F, 30.0F), rot(0.2F, 0.0F, 0.0F),
                    rot(0.3F, 0.0F, 30.0F), rot(0.4F, 0.0F, 0.0F))
            .add("Front_wings_2", class_7184.Channel.ROTATION,
                    rot(0.0F, 0.0F, 0.0F), rot(0.1F, 0.0F, -30.0F), rot(0.2F, 0.0F, 0.0F),
                    rot(0.3F, 0.0F, -30.0F), rot(0.4F, 0.0F, 0.0F))
            .add("Back_wings_1", class_7184.Channel.ROTATION,
                    rot(0.0F, 0.0F, 25.0F), rot(0.1F, 0.0F, 0.0F), rot(0.2F, 0.0F, 25.0F),
                    rot(0.3F, 0.0F, 0.0F), rot(0.4F, 0.0F, 25.0F))
            .add("Back_wings_2", class_7184.Channel.ROTATION,
                    rot(0.0F, 0.0F, -25.0F), rot(0.1F, 0.0F, 0.0F), rot(0.2F, 0.0F, -25.0F),
                    rot(0.3F, 0.0F, 0.0F), rot(0.4F, 0.0F, -25.0F))
            .add("Body", class_7184.Channel.POSITION,
                    pos(0.0F, 0.0F, 0.0F, 0.0F), pos(0.2F, 0.0F, 0.5F, 0.0F), pos(0.4F, 0.0F, 0.0F, 0.0F))
            .build();

    /**
     * Flying with cargo: slower, deeper flaps, and the legs drawn in to hold the load.
     */
    public static final class_7184 idle_flying2 = class_7184.builder(0.5F).looping()
            .add("Front_wings_1", class_7184.Channel.ROTATION,
                    rot(0.0F, 0.0F, 0.0F), rot(0.125F, 0.0F, 35.0F), rot(0.25F, 0.0F, 0.0F),
                    rot(0.375F, 0.0F, 35.0F), rot(0.5F, 0.0F, 0.0F))
            .add("Front_wings_2", class_7184.Channel.ROTATION,
                    rot(0.0F, 0.0F, 0.0F), rot(0.125F, 0.0F, -35.0F), rot(0.25F, 0.0F, 0.0F),
                    rot(0.375F, 0.0F, -35.0F), rot(0.5F, 0.0F, 0.0F))
            .add("Back_wings_1", class_7184.Channel.ROTATION,
                    rot(0.0F, 0.0F, 30.0F), rot(0.125F, 0.0F, 0.0F), rot(0.25F, 0.0F, 30.0F),
                    rot(0.375F, 0.0F, 0.0F), rot(0.5F, 0.0F, 30.0F))
            .add("Back_wings_2", class_7184.Channel.ROTATION,
                    rot(0.0F, 0.0F, -30.0F), rot(0.125F, 0.0F, 0.0F), rot(0.25F, 0.0F, -30.0F),
                    rot(0.375F, 0.0F, 0.0F), rot(0.5F, 0.0F, -30.0F))
            .add("Top2", class_7184.Channel.ROTATION, rot(0.0F, 0.0F, 0.0F, -20.0F))
            .add("Top", class_7184.Channel.ROTATION, rot(0.0F, 0.0F, 0.0F, -20.0F))
            .add("Top3", class_7184.Channel.ROTATION, rot(0.0F, 0.0F, 0.0F, -20.0F))
            .add("Top4", class_7184.Channel.ROTATION, rot(0.0F, 0.0F, 0.0F, -20.0F))
            .add("Body", class_7184.Channel.POSITION,
                    pos(0.0F, 0.0F, 0.0F, 0.0F), pos(0.25F, 0.0F, -0.5F, 0.0F), pos(0.5F, 0.0F, 0.0F, 0.0F))
            .build();

    /**
     * Standing: wings folded back at rest, with a slow turn of the head and a small tail sway.
     */
    public static final class_7184 idle_stand = class_7184.builder(2.0F).looping()
            .add("Head", class_7184.Channel.ROTATION,
                    rot(0.0F, 0.0F, 0.0F), rot(1.0F, 10.0F, 0.0F), rot(2.0F, 0.0F, 0.0F))
            .add("Tail_segment_1", class_7184.Channel.ROTATION,
                    rot(0.0F, 0.0F, 0.0F), rot(1.0F, -5.0F, 0.0F), rot(2.0F, 0.0F, 0.0F))
            .build();

    /**
     * One second: the flaps slow and fade out while the body settles the last two pixels onto its
     * legs.
     */
    public static final class_7184 landing = class_7184.builder(1.0F)
            .add("Front_wings_1", class_7184.Channel.ROTATION, settlingFlaps(30.0F))
            .add("Front_wings_2", class_7184.Channel.ROTATION, settlingFlaps(-30.0F))
            .add("Back_wings_1", class_7184.Channel.ROTATION, settlingFlaps(25.0F))
            .add("Back_wings_2", class_7184.Channel.ROTATION, settlingFlaps(-25.0F))
            .add("Body", class_7184.Channel.POSITION,
                    pos(0.0F, 0.0F, 2.0F, 0.0F), pos(0.8F, 0.0F, 0.0F, 0.0F), pos(1.0F, 0.0F, 0.0F, 0.0F))
            .build();

    /**
     * The same settle with cargo: the legs open from their carrying pose as the load is set down.
     */
    public static final class_7184 landing_Item = class_7184.builder(1.0F)
            .add("Front_wings_1", class_7184.Channel.ROTATION, settlingFlaps(35.0F))
            .add("Front_wings_2", class_7184.Channel.ROTATION, settlingFlaps(-35.0F))
            .add("Back_wings_1", class_7184.Channel.ROTATION, settlingFlaps(30.0F))
            .add("Back_wings_2", class_7184.Channel.ROTATION, settlingFlaps(-30.0F))
            .add("Top2", class_7184.Channel.ROTATION, legRelease())
            .add("Top", class_7184.Channel.ROTATION, legRelease())
            .add("Top3", class_7184.Channel.ROTATION, legRelease())
            .add("Top4", class_7184.Channel.ROTATION, legRelease())
            .add("Body", class_7184.Channel.POSITION,
                    pos(0.0F, 0.0F, 2.0F, 0.0F), pos(0.8F, 0.0F, 0.0F, 0.0F), pos(1.0F, 0.0F, 0.0F, 0.0F))
            .build();

    /**
     * Holds only static clips, so it is never instantiated.
     */
    private ThopterAnimations() {
    }

    /**
     * Four flaps whose height shrinks to nothing by 0.8 s; the wing then rests flat.
     */
    private static class_7184.Keyframe[] settlingFlaps(float degrees) {
        // With 30 degrees the peaks are 30, 22.5, 15 and 7.5 at 0, 0.2, 0.45 and 0.7 s, each
        // followed by a flat keyframe. A negative argument flaps the opposite wing of a pair the
        // other way.
        return new class_7184.Keyframe[] {
                rot(0.0F, 0.0F, degrees), rot(0.1F, 0.0F, 0.0F),
                rot(0.2F, 0.0F, degrees * 0.75F), rot(0.3F, 0.0F, 0.0F),
                rot(0.45F, 0.0F, degrees * 0.5F), rot(0.6F, 0.0F, 0.0F),
                rot(0.7F, 0.0F, degrees * 0.25F), rot(0.8F, 0.0F, 0.0F)
        };
    }

    /**
     * Starts at the -20 Z pose that idle_flying2 holds on every leg, so moving from carrying
     * flight into landing_Item does not jump.
     */
    private static class_7184.Keyframe[] legRelease() {
        // Opens fully at 0.8 s, together with the flaps and the body settle, then holds for the
        // rest of the one-second clip.
        return new class_7184.Keyframe[] {
                rot(0.0F, 0.0F, 0.0F, -20.0F), rot(0.8F, 0.0F, 0.0F, 0.0F)
        };
    }

    /**
     * A rotation keyframe turning about Y and Z, the two axes these clips use for wings and head.
     */
    private static class_7184.Keyframe rot(float seconds, float yDegrees, float zDegrees) {
        // The argument order is seconds, Y, Z, not X, Y, Z. Z is the last argument in both
        // overloads, and X stays 0 here.
        return rot(seconds, 0.0F, yDegrees, zDegrees);
    }

    /**
     * Used for the leg parts; values stay in degrees and are passed on without conversion.
     */
    private static class_7184.Keyframe rot(float seconds, float xDegrees, float yDegrees, float zDegrees) {
        return new class_7184.Keyframe(seconds, new Vector3f(xDegrees, yDegrees, zDegrees));
    }

    /**
     * Builds the same keyframe as rot. Only the channel given to add decides whether the vector is
     * a rotation or a position in pixels.
     */
    private static class_7184.Keyframe pos(float seconds, float x, float y, float z) {
        return new class_7184.Keyframe(seconds, new Vector3f(x, y, z));
    }
}
