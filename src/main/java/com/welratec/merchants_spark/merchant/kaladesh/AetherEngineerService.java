/*
 * Builds the single Energy Conversion entry for the Aether Engineer. Its availability flag is
 * fixed to false, and only the description, effect lines and flavor line vary by tier. The three
 * text helpers each normalize the tier and switch on the same four cases, so a tier added to one
 * switch must be added to the other two to keep the texts in step.
 */
package com.welratec.merchants_spark.merchant.kaladesh;

import com.welratec.merchants_spark.merchant.service.ServiceEntry;

import java.util.List;

public final class AetherEngineerService {
    private AetherEngineerService() {
    }

    /**
     * The cost and scope labels are the same at every tier.
     */
    public static List<ServiceEntry> build(String currentTier) {
        return List.of(
                new ServiceEntry(
                        "energy_conversion",
                        "Energy Conversion",
                        "FAMILIAR",
                        false,
                        "Fuel / signal context required",
                        "Redirect / stabilize",
                        descriptionFor(currentTier),
                        effectLinesFor(currentTier),
                        flavorFor(currentTier)
                )
        );
    }

    /**
     * Unrecognized, blank or null tiers fall to the default baseline text rather than failing.
     */
    private static String descriptionFor(String currentTier) {
        return switch (normalizeTier(currentTier)) {
            case "ALLY", "ALLIED" -> "Engineered Flow is the clean end-state: safer conversions, lower failure pressure, and clearer feedback. The merchant is in the roster now; live energy context is still pending.";
            case "FAVORED" -> "Aether Stabilization is meant to suppress burnout and reduce overload risk. The service shell is present, but the energy-risk runtime is not implemented yet.";
            case "TRUSTED" -> "Surge Channel should push signals further at the price of burnout risk. The merchant definition is live; the volatile system pass still needs dedicated infrastructure.";
            default -> "Energy Redirect is the Aether Engineer baseline: conversion without creation. The merchant is added now, but the actual redstone-energy interaction layer remains staged.";
        };
    }

    /**
     * Each case yields three lines, and the default list is also what a null tier produces.
     */
    private static List<String> effectLinesFor(String currentTier) {
        return switch (normalizeTier(currentTier)) {
            case "ALLY", "ALLIED" -> List.of("Cleaner conversions", "Reduced failure pressure", "No energy creation");
            case "FAVORED" -> List.of("Stabilization-focused tier", "Risk reduction only", "No permanent buffs");
            case "TRUSTED" -> List.of("Signal boost concept", "Burnout risk remains central", "No infinite loops");
            default -> List.of("Conversion-first merchant identity", "Risk/reward service theme", "Unavailable until energy context is implemented");
        };
    }

    private static String flavorFor(String currentTier) {
        return switch (normalizeTier(currentTier)) {
            case "ALLY", "ALLIED" -> "Now you understand.";
            case "FAVORED" -> "Careful... or don't.";
            case "TRUSTED" -> "Push it further.";
            default -> "I can redirect this.";
        };
    }

    /**
     * Null becomes an empty string, and other values are trimmed and upper-cased, so " ally " or
     * "Allied" match their cases. The empty string matches no case and lands on default.
     */
    private static String normalizeTier(String currentTier) {
        return currentTier == null ? "" : currentTier.trim().toUpperCase();
    }
}
