/*
 * Per-player storage for the wine stage and its expiry tick; the handler casts players to this
 * interface, and stage 0 with expiry 0 means cleared.
 */
package com.welratec.merchants_spark.wine;

public interface WineBottleStateAccess {
    int merchantsSpark$getWineBottleStage();

    void merchantsSpark$setWineBottleStage(int stage);

    long merchantsSpark$getWineBottleExpiresAt();

    void merchantsSpark$setWineBottleExpiresAt(long tick);

    default void merchantsSpark$clearWineBottleState() {
        merchantsSpark$setWineBottleStage(0);
        merchantsSpark$setWineBottleExpiresAt(0L);
    }
}
