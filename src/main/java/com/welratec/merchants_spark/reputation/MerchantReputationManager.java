/*
 * Tracks reputation per player and merchant: trades and quests add points to the current tier's
 * progress, up to a threshold from the merchant definition that defaults to 50. The award that
 * reaches the threshold only marks a promotion as pending and notifies the player, and the tier
 * advances later, when applyPendingPromotion moves it up one step and resets progress to 0. view
 * reads the stored entry without creating one and clamps its values to the definition's current
 * tiers and threshold for display. Reward sizes come from the definition's trade entries and quest
 * categories, with fixed fallbacks when these are missing or not positive.
 */
package com.welratec.merchants_spark.reputation;

import com.welratec.merchants_spark.config.MerchantConfigManager;
import com.welratec.merchants_spark.config.MerchantDefinition;
import com.welratec.merchants_spark.merchant.service.MerchantServices;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public final class MerchantReputationManager {
    private static final int FALLBACK_THRESHOLD = 50;
    private static final int FALLBACK_TRADE_REWARD = 1;
    private static final int FALLBACK_QUEST_REWARD = 5;
    private static final String FALLBACK_QUEST_CATEGORY = "preparation";

    /**
     * maxProgress holds the threshold, and nextTier is "" at the top tier.
     */
    public record View(String tier, int progress, int maxProgress, String nextTier, boolean promotionPending) {
    }

    private MerchantReputationManager() {
    }

    /**
     * forcedTier replaces only the displayed tier name, while nextTier and progress still follow
     * the stored entry. For example, with five tiers and threshold 50, a stored tierIndex 7 with
     * progress 80 clamps to index 4, the top, so nextTier is "", progress shows 50 and
     * promotionPending is false.
     */
    public static View view(class_3222 player, String merchantId, MerchantDefinition def, String forcedTier) {
        List<String> tiers = tiers(def);
        int maxTierIndex = Math.max(0, tiers.size() - 1);
        MerchantReputationData.Entry entry = data(player).get(player.method_5845(), normalizeMerchant(merchantId));
        // The stored index can exceed the definition's current tier list, so it is clamped for
        // display only and left unchanged in storage.
        int tierIndex = entry == null ? 0 : Math.max(0, Math.min(entry.tierIndex, maxTierIndex));
        int threshold = threshold(def);
        int progress = entry == null ? 0 : Math.max(0, Math.min(entry.progress, threshold));
        boolean promotionPending = entry != null && entry.promotionPending && tierIndex < maxTierIndex;

        String tier = forcedTier != null && !forcedTier.isBlank()
                ? normalizeForcedTier(def, forcedTier)
                : tiers.get(tierIndex);
        String nextTier = tierIndex < maxTierIndex ? tiers.get(tierIndex + 1) : "";

        // At the top tier the bar is shown full and no promotion is offered.
        if (tierIndex >= maxTierIndex) {
            progress = threshold;
            promotionPending = false;
        }
        return new View(tier, progress, threshold, nextTier, promotionPending);
    }

    /**
     * Does nothing without a definition, with one tier or fewer, without a stored entry, or when
     * no promotion is pending. For example, with five tiers, a pending entry at index 1 moves to
     * index 2 with progress 0.
     */
    public static void applyPendingPromotion(class_3222 player, String merchantId) {
        MerchantDefinition def = MerchantConfigManager.get(merchantId);
        if (def == null) return;
        List<String> tiers = tiers(def);
        if (tiers.size() <= 1) return;

        MerchantReputationData data = data(player);
        MerchantReputationData.Entry entry = data.get(player.method_5845(), normalizeMerchant(merchantId));
        if (entry == null || !entry.promotionPending) return;

        int maxTierIndex = tiers.size() - 1;
        // An index already at or past the top is pinned to the top with a full bar instead of
        // being advanced.
        if (entry.tierIndex >= maxTierIndex) {
            entry.tierIndex = maxTierIndex;
            entry.progress = threshold(def);
            entry.promotionPending = false;
            data.method_80();
            return;
        }

        entry.tierIndex = Math.min(maxTierIndex, entry.tierIndex + 1);
        entry.progress = 0;
        entry.promotionPending = false;
        data.method_80();
    }

    /**
     * An unknown merchant gives a null def; the reward lookup still falls back to 1, but award
     * then returns without changing anything.
     */
    public static void awardTrade(class_3222 player, String merchantId, String tradeId) {
        MerchantDefinition def = MerchantConfigManager.get(merchantId);
        int amount = tradeReputationReward(def, tradeId);
        award(player, merchantId, def, amount);
    }

    public static void awardQuest(class_3222 player, String merchantId, String category) {
        MerchantDefinition def = MerchantConfigManager.get(merchantId);
        int amount = questReputationReward(def, category);
        award(player, merchantId, def, amount);
    }

    /**
     * Exits before creating any entry for a null player, a non-positive amount, a missing
     * definition or a single-tier ladder.
     */
    private static void award(class_3222 player, String merchantId, MerchantDefinition def, int amount) {
        if (player == null || amount <= 0 || def == null) return;
        List<String> tiers = tiers(def);
        if (tiers.size() <= 1) return;

        MerchantReputationData data = data(player);
        MerchantReputationData.Entry entry = data.getOrCreate(player.method_5845(), normalizeMerchant(merchantId));
        int maxTierIndex = tiers.size() - 1;
        // Writes the clamped index back, so a stored index beyond the current tier list is
        // corrected on the next award.
        entry.tierIndex = Math.max(0, Math.min(entry.tierIndex, maxTierIndex));
        // Progress is frozen at the top tier and while a promotion is waiting to be applied.
        if (entry.tierIndex >= maxTierIndex || entry.promotionPending) {
            // method_80 is called on this path too, because getOrCreate may just have added the
            // entry or the clamp may have changed tierIndex.
            data.method_80();
            return;
        }

        int threshold = threshold(def);
        // With threshold 50, progress 48 and an award of 5, progress is capped at 50, which then
        // sets the pending flag.
        entry.progress = Math.max(0, Math.min(threshold, entry.progress + amount));
        // The award that reaches the threshold sets the flag and notifies; the flag then freezes
        // progress, so the message plays once per tier.
        if (entry.progress >= threshold) {
            entry.promotionPending = true;
            notifyPromotionReady(player);
        }
        data.method_80();
    }

    /**
     * Sends the fixed text to the player, then makes a sound call on the player's world at the
     * player's coordinates.
     */
    private static void notifyPromotionReady(class_3222 player) {
        player.method_7353(class_2561.method_43470("Your reputation with this merchant will increase on their next visit."), false);
        player.method_51469().method_43128(
                null,
                player.method_23317(),
                player.method_23318(),
                player.method_23321(),
                class_3417.field_14709,
                class_3419.field_15248,
                0.7F,
                1.25F
        );
    }

    /**
     * Only a positive rep on the matching trade entry counts; a missing, zero or negative rep
     * gives 1.
     */
    private static int tradeReputationReward(MerchantDefinition def, String tradeId) {
        MerchantDefinition.TradePools.TradeEntry entry = findTradeEntry(def, tradeId);
        if (entry != null && entry.rep != null && entry.rep > 0) return entry.rep;
        return FALLBACK_TRADE_REWARD;
    }

    /**
     * Searches the pools in a fixed order: survival goods, relics, then the buying lists, and
     * finally buying unlocks. The first match wins, so a trade_id that appears in several pools
     * takes its rep from the earliest. A null or blank tradeId finds nothing.
     */
    private static MerchantDefinition.TradePools.TradeEntry findTradeEntry(MerchantDefinition def, String tradeId) {
        if (def == null || def.trade_pools == null || tradeId == null || tradeId.isBlank()) return null;
        MerchantDefinition.TradePools pools = def.trade_pools;
        if (pools.survival_goods != null) {
            MerchantDefinition.TradePools.TradeEntry found = findTradeEntry(pools.survival_goods.always, tradeId);
            if (found != null) return found;
            found = findTradeEntryMap(pools.survival_goods.unlock, tradeId);
            if (found != null) return found;
        }
        if (pools.relics != null && pools.relics.entries != null) {
            for (MerchantDefinition.TradePools.TradeEntry entry : pools.relics.entries.values()) {
                if (entry != null && tradeId.equals(entry.trade_id)) return entry;
            }
        }
        if (pools.buying != null) {
            MerchantDefinition.TradePools.TradeEntry found = findTradeEntry(pools.buying.always, tradeId);
            if (found != null) return found;
            found = findTradeEntry(pools.buying.accepted_all_tiers, tradeId);
            if (found != null) return found;
            found = findTradeEntry(pools.buying.familiar_unlock, tradeId);
            if (found != null) return found;
            found = findTradeEntry(pools.buying.trusted_prestige, tradeId);
            if (found != null) return found;
            return findTradeEntryMap(pools.buying.unlock, tradeId);
        }
        return null;
    }

    /**
     * Compares trade ids exactly and case-sensitively; tradeId is non-null because the caller
     * checked it.
     */
    private static MerchantDefinition.TradePools.TradeEntry findTradeEntry(List<MerchantDefinition.TradePools.TradeEntry> entries, String tradeId) {
        if (entries == null) return null;
        for (MerchantDefinition.TradePools.TradeEntry entry : entries) {
            if (entry != null && tradeId.equals(entry.trade_id)) return entry;
        }
        return null;
    }

    /**
     * Which tier's list is searched first follows the map's iteration order.
     */
    private static MerchantDefinition.TradePools.TradeEntry findTradeEntryMap(Map<String, List<MerchantDefinition.TradePools.TradeEntry>> entriesByTier, String tradeId) {
        if (entriesByTier == null) return null;
        for (List<MerchantDefinition.TradePools.TradeEntry> entries : entriesByTier.values()) {
            MerchantDefinition.TradePools.TradeEntry found = findTradeEntry(entries, tradeId);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Example: with rep_rewards {"preparation": 3}, category "combat" has no key, so it gets
     * preparation's 3. If "combat" is configured as 0, that non-null value blocks the preparation
     * fallback, and the result becomes 5.
     */
    private static int questReputationReward(MerchantDefinition def, String category) {
        if (def == null || def.quests == null) return FALLBACK_QUEST_REWARD;
        Integer amount = null;
        if (def.quests.rep_rewards != null) {
            amount = configuredQuestReward(def, category);
            if (amount == null && !FALLBACK_QUEST_CATEGORY.equalsIgnoreCase(category == null ? "" : category)) {
                amount = configuredQuestReward(def, FALLBACK_QUEST_CATEGORY);
            }
        }
        return amount != null && amount > 0 ? amount : FALLBACK_QUEST_REWARD;
    }

    /**
     * Tries the category as given, then lowercase, then uppercase, so "Combat" tries "Combat",
     * "combat" and "COMBAT"; a mixed-case key such as "cOmbat" is never found.
     */
    private static Integer configuredQuestReward(MerchantDefinition def, String category) {
        if (def == null || def.quests == null || def.quests.rep_rewards == null || category == null || category.isBlank()) {
            return null;
        }
        Integer amount = def.quests.rep_rewards.get(category);
        if (amount != null) return amount;
        String lower = category.toLowerCase(Locale.ROOT);
        amount = def.quests.rep_rewards.get(lower);
        if (amount != null) return amount;
        String upper = category.toUpperCase(Locale.ROOT);
        return def.quests.rep_rewards.get(upper);
    }

    /**
     * Returns the definition's own list when it has one; otherwise the fixed default ladder.
     */
    private static List<String> tiers(MerchantDefinition def) {
        if (def != null && def.reputation != null && def.reputation.tiers != null && !def.reputation.tiers.isEmpty()) {
            return def.reputation.tiers;
        }
        // Default ladder used when the definition has no tiers, in RepTier's order.
        return List.of("STRANGER", "FAMILIAR", "TRUSTED", "FAVORED", "ALLY");
    }

    /**
     * A target of zero or less falls back to 50.
     */
    private static int threshold(MerchantDefinition def) {
        if (def != null && def.reputation != null && def.reputation.trusted_unlock_target > 0) {
            return Math.max(1, def.reputation.trusted_unlock_target);
        }
        return FALLBACK_THRESHOLD;
    }

    /**
     * Returns the configured spelling of a tier that matches case-insensitively, so " trusted "
     * gives "TRUSTED" if listed. An unknown name is shown trimmed and uppercased, even though it
     * is not one of the tiers.
     */
    private static String normalizeForcedTier(MerchantDefinition def, String forcedTier) {
        String normalized = forcedTier.trim();
        for (String tier : tiers(def)) {
            if (tier.equalsIgnoreCase(normalized)) return tier;
        }
        return normalized.toUpperCase();
    }

    // Reputation is stored in the overworld's saved data so it is shared across dimensions.
    private static MerchantReputationData data(class_3222 player) {
        return player.method_51469()
                .method_8503()
                .method_30002()
                .method_17983()
                .method_17924(MerchantReputationData.TYPE);
    }

    private static String normalizeMerchant(String merchantId) {
        return MerchantServices.normalizeMerchantId(merchantId);
    }
}
