package com.welratec.merchants_spark.enchant.effect;

/**
 * Client-only toggle flag for Adapt; it starts enabled and is not saved.
 */
public final class AdaptClientState {
    /**
     * Kept only in memory, so every client launch starts with Adapt on.
     */
    private static boolean enabled = true;

    private AdaptClientState() {
    }

    public static void toggle() {
        enabled = !enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
