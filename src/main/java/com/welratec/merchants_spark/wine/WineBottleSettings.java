/*
 * Holds the constants for the wine effect: stage numbers, stage durations in ticks, teleport
 * search limits, and tuning for movement and camera sway. durationForStage maps a stage to how
 * long its stored state lasts.
 */
package com.welratec.merchants_spark.wine;

public final class WineBottleSettings {
    public static final int TICKS_PER_SECOND = 20;

    public static final int STAGE_SICK = 1;
    public static final int STAGE_WORSENING = 2;
    public static final int STAGE_DRUNKENNESS = 3;
    public static final int STAGE_KNOCKOUT = 4;

    /**
     * Durations convert seconds to ticks at 20 per second: 45 s is 900, 60 s is 1200, 75 s is
     * 1500, 10 s is 200 and 300 s is 6000.
     */
    public static final int STAGE_1_DURATION_TICKS = 45 * TICKS_PER_SECOND;
    public static final int STAGE_2_DURATION_TICKS = 60 * TICKS_PER_SECOND;
    public static final int STAGE_3_DURATION_TICKS = 75 * TICKS_PER_SECOND;
    public static final int STAGE_4_DARKNESS_TICKS = 10 * TICKS_PER_SECOND;
    public static final int STAGE_4_RECOVERY_TICKS = 300 * TICKS_PER_SECOND;

    // Teleport settings
    public static final int TELEPORT_RADIUS_BLOCKS = 100;
    public static final int TELEPORT_ATTEMPTS = 128;
    public static final int TELEPORT_VERTICAL_SEARCH_BLOCKS = 64;

    // Stage 3 drunkenness settings
    public static final double DRUNK_SIDEWAYS_SWAY_STRENGTH = 0.018D;
    public static final double DRUNK_FORWARD_SWAY_STRENGTH = 0.010D;
    public static final double DRUNK_RANDOM_STUMBLE_STRENGTH = 0.030D;
    public static final double DRUNK_RANDOM_STUMBLE_CHANCE = 0.12D;
    public static final double DRUNK_IDLE_STUMBLE_MULTIPLIER = 1.55D;
    public static final double DRUNK_MAX_HORIZONTAL_SPEED = 0.42D;
    public static final int DRUNK_MOTION_SYNC_INTERVAL_TICKS = 3;
    public static final float CAMERA_YAW_WOBBLE_DEGREES = 0.16F;
    public static final float CAMERA_PITCH_WOBBLE_DEGREES = 0.07F;

    private WineBottleSettings() {
    }

    /**
     * Stages 1 to 3 last as long as their effects, while stage 4 lasts only for the darkness
     * window. Any other value returns 0, which makes the expiry equal to the current tick.
     */
    public static int durationForStage(int stage) {
        return switch (stage) {
            case STAGE_SICK -> STAGE_1_DURATION_TICKS;
            case STAGE_WORSENING -> STAGE_2_DURATION_TICKS;
            case STAGE_DRUNKENNESS -> STAGE_3_DURATION_TICKS;
            case STAGE_KNOCKOUT -> STAGE_4_DARKNESS_TICKS;
            default -> 0;
        };
    }
}
