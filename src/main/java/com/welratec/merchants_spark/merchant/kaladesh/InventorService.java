/*
 * Builds the single System Optimization entry for the Inventor. Its availability flag is fixed to
 * false, and only the description, effect lines and flavor line are chosen by tier. Each text
 * helper normalizes the tier and switches on the same ALLY/ALLIED, FAVORED and TRUSTED cases.
 * Every other value, null included, falls to the default text.
 */
package com.welratec.merchants_spark.merchant.kaladesh;

import com.welratec.merchants_spark.merchant.service.ServiceEntry;

import java.util.List;

public final class InventorService {
    private InventorService() {
    }

    /**
     * Returns an immutable one-element list, and the cost and scope labels do not change with
     * tier.
     */
    public static List<ServiceEntry> build(String currentTier) {
        return List.of(
                new ServiceEntry(
                        "system_optimization",
                        "System Optimization",
                        "FAMILIAR",
                        false,
                        "Blueprint context required",
                        "Audit / refactor",
                        descriptionFor(currentTier),
                        effectLinesFor(currentTier),
                        flavorFor(currentTier)
                )
        );
    }

    /**
     * ALLIED is accepted as a synonym for ALLY here and in the other two helpers.
     */
    private static String descriptionFor(String currentTier) {
        return switch (normalizeTier(currentTier)) {
            case "ALLY", "ALLIED" -> "Master Blueprint captures a reusable optimization pattern for later work. The merchant identity is ready; the contraption execution layer is still pending.";
            case "FAVORED" -> "Cycle Optimization focuses on throughput and timing cleanup. This merchant is present in rotation now, but the live contraption optimizer is not wired yet.";
            case "TRUSTED" -> "Compact Refactor is intended to preserve behavior while tightening footprint. The service surface is live; the build-transform pass still needs contraption context support.";
            default -> "Efficiency Audit is the Inventor's core path: inspect a system, identify waste, and point toward a cleaner layout. The merchant is added now; the contraption audit mechanic is staged behind future infrastructure.";
        };
    }

    /**
     * Each case yields exactly three lines.
     */
    private static List<String> effectLinesFor(String currentTier) {
        return switch (normalizeTier(currentTier)) {
            case "ALLY", "ALLIED" -> List.of("Reusable optimization pattern concept", "Reduced future service friction", "No yield increase");
            case "FAVORED" -> List.of("Throughput-oriented optimization", "Timing cleanup only", "No duplication or farm automation");
            case "TRUSTED" -> List.of("Behavior-preserving refactor target", "Smaller machine footprint", "No new mechanics introduced");
            default -> List.of("Knowledge-first merchant identity", "System audit before rebuild", "Unavailable until contraption context is implemented");
        };
    }

    private static String flavorFor(String currentTier) {
        return switch (normalizeTier(currentTier)) {
            case "ALLY", "ALLIED" -> "This is worth repeating.";
            case "FAVORED" -> "Now we're efficient.";
            case "TRUSTED" -> "Let me refine it.";
            default -> "You've got something here.";
        };
    }

    /**
     * Trimming and upper-casing make casing and surrounding spaces in the tier string irrelevant.
     * Null maps to the empty string, which only the default branch accepts.
     */
    private static String normalizeTier(String currentTier) {
        return currentTier == null ? "" : currentTier.trim().toUpperCase();
    }
}
