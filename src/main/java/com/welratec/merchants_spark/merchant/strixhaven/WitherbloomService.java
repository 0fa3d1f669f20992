/*
 * Supplies this merchant's service entries: a single Cauldron Infusion entry whose texts describe
 * brewing a supported bottle with two reagents, in either slot order, into one result.
 */
package com.welratec.merchants_spark.merchant.strixhaven;

import com.welratec.merchants_spark.merchant.service.ServiceEntry;

import java.util.List;

public final class WitherbloomService {
    private WitherbloomService() {
    }

    /**
     * Returns a new unmodifiable List.of holding that single entry on each call.
     */
    public static List<ServiceEntry> build(String currentTier) {
        return List.of(
            new ServiceEntry("cauldron_infusion", "Cauldron Infusion", "FAMILIAR", true, "supported bottle + 2 reagents", "single brew", "Witherbloom distills a supported bottle and two reagents into one custom brew. The two reagent slots are order-independent.", List.of("Accepts six custom formulas", "Consumes only the required ingredient counts", "Returns the brewed potion in the bottle slot"), "Clean water is wasted potential.")
        );
    }
}
