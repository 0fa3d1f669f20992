/*
 * Client-side explore flag that starts on and is flipped by ExploreKeybindHandler with each key
 * press.
 */
package com.welratec.merchants_spark.enchant.effect;

public final class ExploreClientState {
    private static boolean enabled = true;

    private ExploreClientState() {
    }

    public static void toggle() {
        enabled = !enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
