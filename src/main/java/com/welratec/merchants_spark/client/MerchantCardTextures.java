/*
 * Maps a merchant id to a card texture identifier. It falls back to a shared card when the id is
 * blank or no matching resource exists. Ids are trimmed, lower-cased and have spaces replaced with
 * underscores. Short aliases are then expanded to namespaced ids, and colons and slashes become
 * underscores to form a file name.
 */
package com.welratec.merchants_spark.client;

import net.minecraft.class_2960;
import net.minecraft.class_310;

import java.util.Locale;

public final class MerchantCardTextures {
    private static final String MOD_ID = "merchants_spark";
    private static final class_2960 FALLBACK = class_2960.method_60655(MOD_ID, "textures/gui/cards/fallback_merchant_card.png");

    private MerchantCardTextures() {
    }

    public static class_2960 get(String merchantId) {
        String normalized = normalizeMerchantId(merchantId);
        if (normalized.isBlank()) {
            return FALLBACK;
        }

        class_2960 candidate = id("textures/gui/cards/" + normalized + "_card.png");
        // The resource manager is queried on every call. For example, "Aether Engineer" becomes
        // aether_engineer, then kaladesh:aether_engineer, and the lookup is for
        // textures/gui/cards/kaladesh_aether_engineer_card.png.
        return class_310.method_1551().method_1478().method_14486(candidate).isPresent()
            ? candidate
            : FALLBACK;
    }

    private static String normalizeMerchantId(String merchantId) {
        if (merchantId == null || merchantId.isBlank()) {
            // An empty result makes get return the fallback.
            return "";
        }

        // toLowerCase(Locale.ROOT) matches the Locale.ROOT
        // lower-casing in the cleric code.
        String normalized = merchantId.trim().toLowerCase(Locale.ROOT).replace(' ', '_');
        // Aliases are matched after lower-casing and underscoring. Ids already namespaced, such as
        // innistrad:hunter, pass through default unchanged.
        normalized = switch (normalized) {
            case "hunter" -> "innistrad:hunter";
            case "cleric" -> "innistrad:cleric";
            case "vampire" -> "innistrad:vampire";
            case "werewolf" -> "innistrad:werewolf";
            case "artificer" -> "kaladesh:artificer";
            case "inventor" -> "kaladesh:inventor";
            case "aether_engineer", "aetherengineer", "aether", "engineer", "avishkar_engineer" ->
                "kaladesh:aether_engineer";
            case "lorehold" -> "strixhaven:lorehold";
            case "prismari" -> "strixhaven:prismari";
            case "quandrix" -> "strixhaven:quandrix";
            case "silverquill" -> "strixhaven:silverquill";
            case "witherbloom" -> "strixhaven:witherbloom";
            case "delver" -> "zendikar:delver";
            case "explorer" -> "zendikar:explorer";
            case "shaper" -> "zendikar:shaper";
            default -> normalized;
        };
        return normalized.replace(':', '_').replace('/', '_');
    }

    private static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }
}
