/*
 * Builds the three werewolf service entries for a merchant as a fixed list where only one sentence
 * depends on tier. The caller's tier string is checked against the FAVORED and ALLY unlocks
 * through MerchantServices, and the chosen sentence is appended to the Frenzied Gamble
 * description. Every other field of the three entries is constant.
 */
package com.welratec.merchants_spark.merchant.innistrad;

import com.welratec.merchants_spark.merchant.service.MerchantServices;
import com.welratec.merchants_spark.merchant.service.ServiceEntry;

import java.util.List;

public final class WerewolfService {
    private WerewolfService() {
    }

    /**
     * Returns an immutable List.of result, so callers cannot add or remove entries. A new list is
     * built on each call because the influence text depends on the tier.
     */
    public static List<ServiceEntry> build(String currentTier) {
        boolean favored = MerchantServices.isUnlocked(currentTier, "FAVORED");
        boolean ally = MerchantServices.isUnlocked(currentTier, "ALLY");
        // ALLY is tested before FAVORED, so a tier that unlocks both gets the pack-standing
        // sentence. A tier that unlocks neither gets the baseline sentence.
        String influence = ally
                ? "Pack standing grants one extra challenge use per spawn and slightly softer penalties."
                : favored
                        ? "Favored standing reduces some of the aftermath, but never removes the risk."
                        : "They do not offer safety. They offer a chance to prove yourself.";

        // Entries come in STRANGER, FAMILIAR, TRUSTED order. Only the second entry carries the
        // tier-dependent influence text, joined after the space that ends its fixed description.
        return List.of(
                new ServiceEntry(
                        "reckless_exchange",
                        "Reckless Exchange",
                        "STRANGER",
                        true,
                        "15% cheaper crate",
                        "Per spawn",
                        "A volatile bargain. Take a discounted crate, open it immediately, and accept the punishment if the pull does not satisfy the pack.",
                        List.of(
                                "Buy one crate below base price",
                                "Must be opened immediately",
                                "Failure condition costs health"
                        ),
                        "Prove it."
                ),
                new ServiceEntry(
                        "frenzied_gamble",
                        "Frenzied Gamble",
                        "FAMILIAR",
                        true,
                        "Base price + risk",
                        "Per spawn",
                        "Pure werewolf economy. Pay normal price, then trust instinct: either a second crate appears or the house takes blood instead. " + influence,
                        List.of(
                                "50% chance of a free second crate",
                                "50% chance of health loss",
                                "Built for players who want volatility"
                        ),
                        "Hesitation is weakness."
                ),
                new ServiceEntry(
                        "call_of_the_hunt",
                        "Call of the Hunt",
                        "TRUSTED",
                        true,
                        "Night only",
                        "60s",
                        "The signature werewolf trial. You accept strength, speed, healing restriction, and the loss of shield safety in exchange for a brutal burst of dominance.",
                        List.of(
                                "Night-only challenge blessing",
                                "Strength and speed surge",
                                "No shield and no healing during effect",
                                "Hunger spike after the rush"
                        ),
                        "You fight like pack."
                )
        );
    }
}
