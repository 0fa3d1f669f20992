/*
 * Builds the Vampire's seven service entries, with costs that depend on the player's tier. Two
 * tier checks set the numbers and the note text. Only the last entry, Vampire Blood, takes its
 * price from ServicePaymentResolver and carries a payment item. The other entries show price text
 * built from the numbers here.
 */
package com.welratec.merchants_spark.merchant.innistrad;

import com.welratec.merchants_spark.merchant.service.MerchantServices;
import com.welratec.merchants_spark.merchant.service.ServiceEntry;
import com.welratec.merchants_spark.merchant.service.ServicePaymentResolver;

import java.util.List;

import net.minecraft.class_1802;

public final class VampireService {
    private VampireService() {
    }

    public static List<ServiceEntry> build(String currentTier) {
        // The two tier checks are independent. The FAVORED check lowers every numeric cost, while
        // the ALLY check only changes the note.
        boolean favoredTerms = MerchantServices.isUnlocked(currentTier, "FAVORED");
        boolean allyTerms = MerchantServices.isUnlocked(currentTier, "ALLY");
        // Each cost has a favored and a default value; favored terms give 2 XP levels instead of 3
        // for Blood Tithe and 8 instead of 10 for Night Sovereignty.
        int bloodTitheLevels = favoredTerms ? 2 : 3;
        // Favored terms also lower the heart costs by one: Sanguine Pact goes from 2 to 1, and
        // Blood Ascendancy from 3 to 2.
        int sanguinePactHearts = favoredTerms ? 1 : 2;
        int bloodAscendancyHearts = favoredTerms ? 2 : 3;
        int bloodAscendancyLevels = favoredTerms ? 3 : 5;
        int nightSovereigntyLevels = favoredTerms ? 8 : 10;
        // The ALLY note takes precedence over the FAVORED note, and the default note applies only
        // when neither tier is unlocked. The chosen note is appended only to Blood Tithe's
        // description.
        String patronNote = allyTerms
                ? "House patron terms apply: no decay and one extra contract use per spawn."
                : favoredTerms
                ? "Favored terms apply: aristocratic costs are reduced."
                : "Their terms remain sharp until you prove your worth.";
        // The toggle is always true, and the defaults are 32 of the given item.
        ServicePaymentResolver.Payment vampireBloodPayment = ServicePaymentResolver.resolve(
                "innistrad:vampire",
                "vampire_blood",
                true,
                class_1802.field_8687,
                32
        );

        // The entries appear in a fixed order from STRANGER up to ALLY. The six entries before
        // Vampire Blood use the shorter constructor form with no payment item and always pass
        // enabled as true. Vampire Blood uses the longer form, so its enabled flag, price text,
        // item and count come from the resolved payment.
        return List.of(
                new ServiceEntry(
                        "blood_tithe",
                        "Blood Tithe",
                        "STRANGER",
                        true,
                        bloodTitheLevels + " XP levels",
                        "Per spawn",
                        "A cold opening bargain. The house drains experience and answers with a small payout and reputation leverage. " + patronNote,
                        List.of(
                                "Low-risk initiation contract",
                                "Turns experience into immediate coin",
                                "Sets the tone for future bargains"
                        ),
                        "Power is never gifted."
                ),
                new ServiceEntry(
                        "crimson_discount",
                        "Crimson Discount",
                        "STRANGER",
                        true,
                        "1 heart",
                        "Next purchase",
                        "A predatory tease. Bleed for the house once and your next purchase comes cheaper than it should.",
                        List.of(
                                "Minor immediate pain",
                                "Short economic advantage",
                                "Establishes the vampire tone"
                        ),
                        "Even bargains should sting."
                ),
                new ServiceEntry(
                        "sanguine_pact",
                        "Sanguine Pact",
                        "FAMILIAR",
                        true,
                        sanguinePactHearts + " hearts",
                        "60s",
                        "Measured sacrifice for direct force. You pay in blood and receive a strong early-combat damage spike.",
                        List.of(
                                "Short burst aggression",
                                "Designed for decisive fights",
                                "Risk stays visible and immediate"
                        ),
                        "You survive. Interesting."
                ),
                new ServiceEntry(
                        "blood_ascendancy",
                        "Blood Ascendancy",
                        "TRUSTED",
                        true,
                        bloodAscendancyHearts + " hearts + " + bloodAscendancyLevels + " XP levels",
                        "90s",
                        "The signature vampire contract. Immediate pain and drained experience buy an overwhelming combat edge with lingering weakness once the rush fades.",
                        List.of(
                                "Primary power contract",
                                "Short-term dominance over safety",
                                "Built to feel costly and worth it"
                        ),
                        "You understand power."
                ),
                new ServiceEntry(
                        "night_sovereignty",
                        "Night Sovereignty",
                        "TRUSTED",
                        true,
                        nightSovereigntyLevels + " XP levels at night",
                        "1 per spawn",
                        "A night-only aristocratic blessing. The house grants major speed and strength, but only when darkness favors its own.",
                        List.of(
                                "Night-locked contract",
                                "High-impact pursuit power",
                                "Limited use each spawn"
                        ),
                        "Do not squander the dark."
                ),
                new ServiceEntry(
                        "crimson_prestige",
                        "Crimson Prestige",
                        "TRUSTED",
                        true,
                        "Rare trophy or named weapon",
                        "Per spawn",
                        "A status sacrifice for players who want the house to notice them. Prestige offerings are expected to be permanent and personal.",
                        List.of(
                                "House-recognition contract",
                                "Best used for rare trophies",
                                "A clear value-for-value exchange"
                        ),
                        "Power recognizes power."
                ),
                new ServiceEntry(
                        "vampire_blood",
                        "Vampire Blood",
                        "ALLY",
                        vampireBloodPayment.enabled(),
                        vampireBloodPayment.text(),
                        "Per purchase",
                        "A sealed ritual catalyst for a fully powered Custom Beacon. The blood does not bless you directly; it calls the whole night to attention.",
                        List.of(
                                "Ally-tier server event item",
                                "Insert into a level 4 Custom Beacon slot",
                                "Triggers the Blood Moon ritual"
                        ),
                        "Some nights must be invited.",
                        vampireBloodPayment.item(),
                        vampireBloodPayment.count(),
                        true
                )
        );
    }
}
