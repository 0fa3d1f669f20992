/*
 * Carries a full MerchantState snapshot over the network under the merchants_spark:merchant_state
 * id. CODEC writes the merchant's scalar fields first, then the trade list, then the quest list,
 * then the trailing flags and despawn counters, and decode reads them back in exactly that order.
 * Trade rows use a composed field-by-field codec, while quest rows and the top-level payload use
 * hand-written encode/decode pairs, and all of them share STACK_CODEC. A field added to
 * MerchantState, TradeRow or QuestRow has to be added on both sides at the same position, or every
 * later value is read from the wrong bytes.
 */
package com.welratec.merchants_spark.net.payload;

import com.welratec.merchants_spark.ui.MerchantState;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record MerchantStatePayload(MerchantState state) implements class_8710 {
    public static final class_8710.class_9154<MerchantStatePayload> ID = new class_8710.class_9154<>(
            class_2960.method_60655("merchants_spark", "merchant_state"));
    /**
     * One stack codec is reused for every stack field in both row types, so trade and quest rows
     * encode stacks the same way.
     */
    private static final class_9139<class_9129, class_1799> STACK_CODEC = class_1799.field_49268;
    /**
     * Pairs each TradeRow component with its codec in wire order: tradeId, three cost stacks,
     * result, uses, maxUses, disabled, then note. Decode passes the nine values to TradeRow::new
     * by position, so this order must match the record's constructor.
     */
    private static final class_9139<class_9129, MerchantState.TradeRow> TRADE_ROW_CODEC = class_9139.method_67079(
            class_9135.field_48554, MerchantState.TradeRow::tradeId,
            STACK_CODEC, MerchantState.TradeRow::costA,
            STACK_CODEC, MerchantState.TradeRow::costB,
            STACK_CODEC, MerchantState.TradeRow::costC,
            STACK_CODEC, MerchantState.TradeRow::result,
            class_9135.field_48550, MerchantState.TradeRow::uses,
            class_9135.field_48550, MerchantState.TradeRow::maxUses,
            class_9135.field_48547, MerchantState.TradeRow::disabled,
            class_9135.field_48554, MerchantState.TradeRow::note,
            MerchantState.TradeRow::new
    );
    /**
     * Wraps TRADE_ROW_CODEC so a whole List<TradeRow> is written and read as one value.
     */
    private static final class_9139<class_9129, List<MerchantState.TradeRow>> TRADE_LIST_CODEC =
            TRADE_ROW_CODEC.method_56433(class_9135.method_56363());
    /**
     * QuestRow's fifteen components are read as constructor arguments. Java evaluates arguments
     * left to right, so these reads happen in the same order as the writes in encode below, and
     * both must stay aligned with QuestRow's constructor order.
     */
    private static final class_9139<class_9129, MerchantState.QuestRow> QUEST_ROW_CODEC = new class_9139<>() {
        @Override
        public MerchantState.QuestRow decode(class_9129 buf) {
            return new MerchantState.QuestRow(
                    class_9135.field_48554.decode(buf),
                    class_9135.field_48554.decode(buf),
                    class_9135.field_48554.decode(buf),
                    STACK_CODEC.decode(buf),
                    class_9135.field_48550.decode(buf),
                    STACK_CODEC.decode(buf),
                    class_9135.field_48550.decode(buf),
                    class_9135.field_48547.decode(buf),
                    class_9135.field_48550.decode(buf),
                    class_9135.field_48550.decode(buf),
                    class_9135.field_48547.decode(buf),
                    class_9135.field_48547.decode(buf),
                    class_9135.field_48547.decode(buf),
                    class_9135.field_48547.decode(buf),
                    class_9135.field_48554.decode(buf)
            );
        }

        @Override
        public void encode(class_9129 buf, MerchantState.QuestRow value) {
            class_9135.field_48554.encode(buf, value.questId());
            class_9135.field_48554.encode(buf, value.category());
            class_9135.field_48554.encode(buf, value.title());
            STACK_CODEC.encode(buf, value.displayStack());
            class_9135.field_48550.encode(buf, value.displayCount());
            STACK_CODEC.encode(buf, value.rewardStack());
            class_9135.field_48550.encode(buf, value.rewardCount());
            class_9135.field_48547.encode(buf, value.urgent());
            class_9135.field_48550.encode(buf, value.timeLimitTicks());
            class_9135.field_48550.encode(buf, value.remainingTicks());
            // These four booleans (accepted, turnInReady, completed, locked) look the same on the
            // wire. Swapping two of them on one side only would silently exchange their values
            // instead of failing.
            class_9135.field_48547.encode(buf, value.accepted());
            class_9135.field_48547.encode(buf, value.turnInReady());
            class_9135.field_48547.encode(buf, value.completed());
            class_9135.field_48547.encode(buf, value.locked());
            class_9135.field_48554.encode(buf, value.note());
        }
    };
    private static final class_9139<class_9129, List<MerchantState.QuestRow>> QUEST_LIST_CODEC =
            QUEST_ROW_CODEC.method_56433(class_9135.method_56363());
    public static final class_9139<class_9129, MerchantStatePayload> CODEC = new class_9139<>() {
        @Override
        public MerchantStatePayload decode(class_9129 buf) {
            String merchantId = class_9135.field_48554.decode(buf);
            String planeId = class_9135.field_48554.decode(buf);
            int reputation = class_9135.field_48550.decode(buf);
            String tier = class_9135.field_48554.decode(buf);
            int reputationProgress = class_9135.field_48550.decode(buf);
            int reputationMax = class_9135.field_48550.decode(buf);
            String nextReputationTier = class_9135.field_48554.decode(buf);
            boolean reputationPromotionReady = class_9135.field_48547.decode(buf);
            List<MerchantState.TradeRow> trades = TRADE_LIST_CODEC.decode(buf);
            List<MerchantState.QuestRow> quests = QUEST_LIST_CODEC.decode(buf);
            boolean planeTurnInReady = class_9135.field_48547.decode(buf);
            boolean persistent = class_9135.field_48547.decode(buf);
            int despawnRemainingTicks = class_9135.field_48550.decode(buf);
            int despawnTotalTicks = class_9135.field_48550.decode(buf);
            return new MerchantStatePayload(new MerchantState(
                    merchantId,
                    planeId,
                    reputation,
                    tier,
                    reputationProgress,
                    reputationMax,
                    nextReputationTier,
                    reputationPromotionReady,
                    trades,
                    quests,
                    planeTurnInReady,
                    persistent,
                    despawnRemainingTicks,
                    despawnTotalTicks
            ));
        }

        @Override
        public void encode(class_9129 buf, MerchantStatePayload payload) {
            MerchantState state = payload.state();
            class_9135.field_48554.encode(buf, state.merchantId());
            class_9135.field_48554.encode(buf, state.planeId());
            class_9135.field_48550.encode(buf, state.reputation());
            class_9135.field_48554.encode(buf, state.tier());
            class_9135.field_48550.encode(buf, state.reputationProgress());
            class_9135.field_48550.encode(buf, state.reputationMax());
            class_9135.field_48554.encode(buf, state.nextReputationTier());
            class_9135.field_48547.encode(buf, state.reputationPromotionReady());
            TRADE_LIST_CODEC.encode(buf, state.trades());
            QUEST_LIST_CODEC.encode(buf, state.quests());
            class_9135.field_48547.encode(buf, state.planeTurnInReady());
            class_9135.field_48547.encode(buf, state.persistent());
            class_9135.field_48550.encode(buf, state.despawnRemainingTicks());
            class_9135.field_48550.encode(buf, state.despawnTotalTicks());
        }
    };

    /**
     * Returns the static ID, so every instance reports the same type key.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
