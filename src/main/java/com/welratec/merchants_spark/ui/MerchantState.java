/*
 * Snapshot of one merchant's screen data: identity, reputation progress toward the next tier,
 * trade rows, quest rows and a despawn countdown in ticks. MerchantScreenOpener caches this record
 * and sends it.
 */
package com.welratec.merchants_spark.ui;

import java.util.List;

import net.minecraft.class_1799;

public record MerchantState(
        String merchantId,
        String planeId,
        int reputation,
        String tier,
        int reputationProgress,
        int reputationMax,
        String nextReputationTier,
        boolean reputationPromotionReady,
        List<TradeRow> trades,
        List<QuestRow> quests,
        boolean planeTurnInReady,
        boolean persistent,
        int despawnRemainingTicks,
        int despawnTotalTicks
) {
    /**
     * A trade with up to three cost stacks, a result stack, and its uses against maxUses.
     */
    public record TradeRow(
            String tradeId,
            class_1799 costA,
            class_1799 costB,
            class_1799 costC,
            class_1799 result,
            int uses,
            int maxUses,
            boolean disabled,
            String note
    ) {}

    /**
     * A quest with display and reward stacks plus counts, timer ticks and progress flags.
     */
    public record QuestRow(
            String questId,
            String category,
            String title,
            class_1799 displayStack,
            int displayCount,
            class_1799 rewardStack,
            int rewardCount,
            boolean urgent,
            int timeLimitTicks,
            int remainingTicks,
            boolean accepted,
            boolean turnInReady,
            boolean completed,
            boolean locked,
            String note
    ) {}
}
