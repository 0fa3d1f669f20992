/*
 * Maps merchant ids to their service lists and compares reputation tiers given as strings.
 * normalizeMerchantId turns a short or mixed-case id into a lowercase "world:kind" id. getServices
 * and MerchantServiceExecutor both switch on that result, so the alias table and both switches
 * have to agree on spellings. Tier strings are trimmed and upper-cased before matching, and the
 * rank, display-name and short-label helpers all treat NEUTRAL as STRANGER and ALLY as ALLIED.
 */
package com.welratec.merchants_spark.merchant.service;

import com.welratec.merchants_spark.merchant.innistrad.ClericService;
import com.welratec.merchants_spark.merchant.innistrad.HunterService;
import com.welratec.merchants_spark.merchant.innistrad.VampireService;
import com.welratec.merchants_spark.merchant.innistrad.WerewolfService;
import com.welratec.merchants_spark.merchant.kaladesh.AetherEngineerService;
import com.welratec.merchants_spark.merchant.kaladesh.ArtificerService;
import com.welratec.merchants_spark.merchant.kaladesh.InventorService;
import com.welratec.merchants_spark.merchant.strixhaven.LoreholdService;
import com.welratec.merchants_spark.merchant.strixhaven.QuandrixService;
import com.welratec.merchants_spark.merchant.strixhaven.WitherbloomService;
import com.welratec.merchants_spark.merchant.zendikar.DelverService;
import com.welratec.merchants_spark.merchant.zendikar.ExplorerService;
import com.welratec.merchants_spark.merchant.zendikar.ShaperService;

import java.util.List;
import java.util.Locale;

public final class MerchantServices {
    private MerchantServices() {
    }

    /**
     * A blank or unrecognized id yields an empty list.
     */
    public static List<ServiceEntry> getServices(String rawMerchantId, String currentTier) {
        // Because of this step, " Vampire" and "innistrad:vampire" build the same list, and
        // currentTier is passed on unchanged to whichever builder is chosen.
        String merchantId = normalizeMerchantId(rawMerchantId);
        if (merchantId.isBlank()) {
            return List.of();
        }

        return switch (merchantId) {
            case "innistrad:vampire" -> VampireService.build(currentTier);
            case "innistrad:hunter" -> HunterService.build(currentTier);
            case "innistrad:werewolf" -> WerewolfService.build(currentTier);
            case "innistrad:cleric" -> ClericService.build(currentTier);
            case "kaladesh:inventor" -> InventorService.build(currentTier);
            case "kaladesh:aether_engineer" -> AetherEngineerService.build(currentTier);
            case "kaladesh:artificer" -> ArtificerService.build(currentTier);
            case "strixhaven:lorehold" -> LoreholdService.build(currentTier);
            case "strixhaven:quandrix" -> QuandrixService.build(currentTier);
            case "strixhaven:witherbloom" -> WitherbloomService.build(currentTier);
            case "zendikar:shaper" -> ShaperService.build(currentTier);
            case "zendikar:explorer" -> ExplorerService.build(currentTier);
            case "zendikar:delver" -> DelverService.build(currentTier);
            // Ids that normalize to a qualified form with no builder, such as
            // "strixhaven:prismari" or "strixhaven:silverquill", end here with no services.
            default -> List.of();
        };
    }

    /**
     * Returns "" for null or blank input and the "world:kind" id for each known short alias. Any
     * other input comes back trimmed and lowercased, so an already qualified " Zendikar:Shaper "
     * becomes "zendikar:shaper". Locale.ROOT keeps the lowercasing the same whatever the default
     * locale is.
     */
    public static String normalizeMerchantId(String rawMerchantId) {
        if (rawMerchantId == null || rawMerchantId.isBlank()) {
            return "";
        }

        String normalized = rawMerchantId.trim().toLowerCase(Locale.ROOT);
        return switch (normalized) {
            case "vampire" -> "innistrad:vampire";
            case "hunter" -> "innistrad:hunter";
            case "werewolf" -> "innistrad:werewolf";
            case "cleric" -> "innistrad:cleric";

            case "inventor" -> "kaladesh:inventor";
            // Three spellings map to the same aether engineer id.
            case "aether_engineer", "aetherengineer", "aether" -> "kaladesh:aether_engineer";
            case "artificer" -> "kaladesh:artificer";

            case "witherbloom" -> "strixhaven:witherbloom";
            case "quandrix" -> "strixhaven:quandrix";
            case "prismari" -> "strixhaven:prismari";
            case "silverquill" -> "strixhaven:silverquill";
            case "lorehold" -> "strixhaven:lorehold";

            case "shaper" -> "zendikar:shaper";
            case "explorer" -> "zendikar:explorer";
            case "delver" -> "zendikar:delver";

            default -> normalized;
        };
    }

    /**
     * Example: current "trusted" ranks 2 and required "FAMILIAR" ranks 1, so 2 >= 1 unlocks. Null
     * and unknown strings rank 0, so any tier meets an unrecognized requirement, and an
     * unrecognized current tier meets only rank-0 requirements.
     */
    public static boolean isUnlocked(String currentTier, String requiredTier) {
        return tierRank(currentTier) >= tierRank(requiredTier);
    }

    public static String prettifyTier(String tier) {
        return switch (normalizeTier(tier)) {
            case "STRANGER", "NEUTRAL" -> "Stranger";
            case "FAMILIAR" -> "Familiar";
            case "TRUSTED" -> "Trusted";
            case "FAVORED" -> "Favored";
            case "ALLY", "ALLIED" -> "Allied";
            // Null and unknown tiers display as Stranger, in line with their rank of 0.
            default -> "Stranger";
        };
    }

    public static String shortTier(String tier) {
        return switch (normalizeTier(tier)) {
            case "STRANGER", "NEUTRAL" -> "N";
            case "FAMILIAR" -> "F";
            case "TRUSTED" -> "T";
            case "FAVORED" -> "FV";
            case "ALLY", "ALLIED" -> "A";
            // Unlike prettifyTier, an unknown tier gives "?" here rather than the stranger label.
            default -> "?";
        };
    }

    /**
     * The ranks follow RepTier's order. NEUTRAL and STRANGER are equal, as are ALLY and ALLIED.
     */
    private static int tierRank(String tier) {
        return switch (normalizeTier(tier)) {
            case "STRANGER", "NEUTRAL" -> 0;
            case "FAMILIAR" -> 1;
            case "TRUSTED" -> 2;
            case "FAVORED" -> 3;
            case "ALLY", "ALLIED" -> 4;
            default -> 0;
        };
    }

    private static String normalizeTier(String tier) {
        // null becomes "", which every switch in this class sends to its default branch.
        // Surrounding spaces and case are ignored, so " ally " ranks 4.
        return tier == null ? "" : tier.trim().toUpperCase();
    }
}
