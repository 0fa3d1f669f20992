/*
 * Client-side feather flag that starts on and changes only through toggle.
 */
package com.welratec.merchants_spark.enchant.effect;

public final class FeatherClientState {
    private static boolean enabled = true;

    private FeatherClientState() {
    }

    public static void toggle() {
        enabled = !enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
