/*
 * Defines the artificer's per-tier repair rules as RepairProfile values and turns the current
 * profile into the single Workshop Repair entry. The handler calls the same profileFor when
 * executing, so what the entry advertises and what the repair does come from one table. The
 * entry's enabled flag, payment item and count come from ServicePaymentResolver, which is given
 * the profile's emeraldCostPerItem.
 */
package com.welratec.merchants_spark.merchant.kaladesh;

import com.welratec.merchants_spark.merchant.service.ServiceEntry;
import com.welratec.merchants_spark.merchant.service.ServicePaymentResolver;

import java.util.List;

import net.minecraft.class_1802;

public final class ArtificerService {
    private ArtificerService() {
    }

    /**
     * The cost label uses payment.text() rather than the profile's own costText, and adds " per
     * item" at the two-item tiers.
     */
    public static List<ServiceEntry> build(String currentTier) {
        RepairProfile profile = profileFor(currentTier);
        ServicePaymentResolver.Payment payment = ServicePaymentResolver.resolve("kaladesh:artificer", "item_repair", true, class_1802.field_8687, profile.emeraldCostPerItem());
        String costText = "matching materials + " + payment.text() + (profile.maxItems() > 1 ? " per item" : "");
        return List.of(
                new ServiceEntry(
                        "item_repair",
                        "Workshop Repair",
                        "FAMILIAR",
                        payment.enabled(),
                        costText,
                        profile.scopeText(),
                        profile.description(),
                        profile.effectLines(),
                        profile.flavor(),
                        payment.item(),
                        payment.count(),
                        true
                )
        );
    }

    /**
     * ALLY or ALLIED gets two items at cost 5 each with full repair and reduced material cost.
     * FAVORED gets two items at 5 with full repair, and TRUSTED one item at 6 with full repair.
     * Anything else, null included, gets one item at 3 with a 0.35 partial repair. The full-repair
     * tiers pass a ratio of 0.0, which goes unused because partialRepair is false.
     */
    public static RepairProfile profileFor(String currentTier) {
        return switch (normalizeTier(currentTier)) {
            case "ALLY", "ALLIED" -> new RepairProfile(
                    2,
                    5,
                    false,
                    0.0D,
                    true,
                    "Efficiency matters.",
                    "Master artifice keeps the same restoration ceiling but trims material waste. The bench stays practical, not magical.",
                    List.of("Repairs up to two items", "Reduced repair material cost", "No enchantment or anvil changes")
            );
            case "FAVORED" -> new RepairProfile(
                    2,
                    5,
                    false,
                    0.0D,
                    false,
                    "Bring more.",
                    "Batch repair handles two worn items in sequence. The advantage is throughput, not stronger restoration rules.",
                    List.of("Repairs up to two items", "Emerald cost scales per item", "Convenience only")
            );
            case "TRUSTED" -> new RepairProfile(
                    1,
                    6,
                    false,
                    0.0D,
                    false,
                    "I can fix this.",
                    "A full workshop restoration with matching repair materials. Condition returns. Enchantments, XP, and anvil penalties do not change.",
                    List.of("Fully repairs one item", "Consumes matching repair materials", "Does not replace Mending")
            );
            default -> new RepairProfile(
                    1,
                    3,
                    true,
                    0.35D,
                    false,
                    "Repairable.",
                    "A measured maintenance pass. The artificer restores part of an item's durability using proper stock and stops well short of full refurbishment.",
                    List.of("Repairs one item by roughly a third", "Consumes matching repair material", "Preserves enchantments exactly")
            );
        };
    }

    public record RepairProfile(
            int maxItems,
            int emeraldCostPerItem,
            boolean partialRepair,
            double partialRepairRatio,
            boolean reducedMaterialCost,
            String flavor,
            String description,
            List<String> effectLines
    ) {
        /**
         * Pluralizes by count, so 1 gives "1 emerald" and 3 gives "3 emeralds". Multi-item
         * profiles add " per item".
         */
        public String costText() {
            String base = "matching materials + " + emeraldCostPerItem + " emerald" + (emeraldCostPerItem == 1 ? "" : "s");
            if (maxItems > 1) {
                base += " per item";
            }
            return base;
        }

        /**
         * Partial repair takes precedence over the item count. "Up to 2 items" is a fixed string
         * that matches the two-item tiers defined here.
         */
        public String scopeText() {
            if (partialRepair) {
                return "Partial repair";
            }
            return maxItems > 1 ? "Up to 2 items" : "Full repair";
        }
    }

    /**
     * Null becomes an empty string, which falls to the default partial-repair profile.
     */
    private static String normalizeTier(String currentTier) {
        return currentTier == null ? "" : currentTier.trim().toUpperCase();
    }
}
