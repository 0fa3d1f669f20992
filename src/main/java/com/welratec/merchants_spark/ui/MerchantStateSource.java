/*
 * Supplies a merchant's ids, seed and per-offer trade use counts. By default, quest completion is
 * never reported and marking it does nothing, the forced tier is empty, the scenario is persistent
 * and both despawn tick values are zero.
 */
package com.welratec.merchants_spark.ui;

import java.util.UUID;

public interface MerchantStateSource {
    String getPlaneId();
    String getMerchantId();
    String getMerchantInstanceId();
    long getMerchantSeed();

    int getTradeUses(String offerKey);
    void setTradeUses(String offerKey, int value);
    void incrementTradeUses(String offerKey);

    default boolean hasQuestCompleted(UUID owner, String questId) { return false; }
    default void markQuestCompleted(UUID owner, String questId) {}

    default String getForcedTier() { return ""; }
    default boolean isScenarioPersistent() { return true; }
    default int getDespawnRemainingTicks() { return 0; }
    default int getDespawnTotalTicks() { return 0; }
}
