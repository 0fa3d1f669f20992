/*
 * Per-entity leader and provocation state that RottenMindLeaderHandler reads by casting each
 * class_1642 to this interface: an owner UUID, an expiry time, a bonus health amount and
 * per-player provocation deadlines, each judged against a caller-supplied now.
 */
package com.welratec.merchants_spark.rottenmind;

import java.util.UUID;

public interface RottenMindLeaderAccess {
    java.util.UUID merchantsSpark$getRottenMindOwner();

    long merchantsSpark$getRottenMindExpiresAt();

    double merchantsSpark$getRottenMindBonusHealth();

    boolean merchantsSpark$hasRottenMindLeader();

    boolean merchantsSpark$isRottenMindLeaderActive(long now);

    void merchantsSpark$setRottenMindLeader(java.util.UUID owner, long expiresAt, double bonusHealth);

    void merchantsSpark$clearRottenMindLeader();

    void merchantsSpark$markProvoked(java.util.UUID playerUuid, long provokedUntil);

    boolean merchantsSpark$isProvokedAgainst(java.util.UUID playerUuid, long now);

    void merchantsSpark$clearExpiredProvocation(long now);
}
