/*
 * Grants a class_1642 a time-limited leader state on behalf of a class_3222 player and keeps that
 * state's tag and health modifier in step with what the zombie stores. apply starts the state, and
 * tick, run per zombie, acts on expiry, resyncs the tag and modifier, and calls method_5980(null)
 * on the leader and on nearby zombies whose method_5968 is the owner. shouldBlockTargeting
 * combines ownership, provocation and nearby leaders into one yes-or-no answer. markProvoked
 * stores a per-player deadline that makes the provocation check in shouldBlockTargeting and
 * clearNearbyZombieTargets pass for PROVOKED_TICKS. Within this class, expiry is only acted on in
 * tick, while shouldBlockTargeting checks isRottenMindLeaderActive itself.
 */
package com.welratec.merchants_spark.rottenmind;

import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1642;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5134;

public final class RottenMindLeaderHandler {
    /**
     * Added to the level's method_75260 value in apply to form expiresAt; with now at 1000,
     * expiresAt becomes 13000.
     */
    public static final long DURATION_TICKS = 12000L;
    /**
     * Added to method_75260 in markProvoked; with now at 1000 the provocation lasts until 1300.
     */
    public static final long PROVOKED_TICKS = 300L;
    /**
     * Used both as the method_5739 limit in tick and as the box growth around the player in
     * hasNearbyLeaderFor.
     */
    public static final double AURA_RADIUS = 5.0D;
    /**
     * Box growth around the owner in clearNearbyZombieTargets, wider than AURA_RADIUS, so zombies
     * up to this far from the owner can be affected while the leader itself is within AURA_RADIUS.
     */
    private static final double TARGET_CLEAR_RADIUS = 24.0D;
    /**
     * Single modifier id shared by syncLeaderState and removeBonusHealth, so the bonus can be
     * found, replaced and removed without touching other modifiers.
     */
    private static final class_2960 BONUS_HEALTH_MODIFIER_ID =
            class_2960.method_60655("merchants_spark", "rotten_mind_bonus_health");
    private static final String LEADER_TAG = "merchants_spark.rotten_mind_leader";

    private RottenMindLeaderHandler() {
    }

    /**
     * Returns false without changing anything when the zombie is not in a class_3218 level;
     * otherwise it overwrites any earlier owner, expiry and bonus.
     */
    public static boolean apply(class_3222 player, class_1642 zombie) {
        if (!(zombie.method_73183() instanceof class_3218 level)) {
            return false;
        }

        RottenMindLeaderAccess access = access(zombie);
        long expiresAt = level.method_75260() + DURATION_TICKS;
        // The bonus is 50.0 plus whatever method_43048(51) returns from the zombie's method_59922
        // source.
        double bonusHealth = 50.0D + zombie.method_59922().method_43048(51);
        access.merchantsSpark$setRottenMindLeader(player.method_5667(), expiresAt, bonusHealth);
        // Sync runs before method_6063 is read below, so the modifier is already in place when the
        // health is set.
        syncLeaderState(zombie);
        zombie.method_5980(null);
        zombie.method_6033(zombie.method_6063());
        return true;
    }

    public static void tick(class_1642 zombie) {
        if (!(zombie.method_73183() instanceof class_3218 level)) {
            return;
        }

        RottenMindLeaderAccess access = access(zombie);
        // Without a leader, only stale provocation entries are pruned.
        if (!access.merchantsSpark$hasRottenMindLeader()) {
            access.merchantsSpark$clearExpiredProvocation(level.method_75260());
            return;
        }

        long now = level.method_75260();
        // Once now passes the stored expiry, clearLeader removes the tag and bonus and may call
        // method_5980(null) before the provocation entries are pruned.
        if (!access.merchantsSpark$isRottenMindLeaderActive(now)) {
            clearLeader(zombie);
            access.merchantsSpark$clearExpiredProvocation(now);
            return;
        }

        // Resyncing on each active tick restores the tag and modifier whenever they differ from
        // the stored state.
        syncLeaderState(zombie);
        access.merchantsSpark$clearExpiredProvocation(now);
        // The effect instance is added anew on each active tick.
        zombie.method_6092(new class_1293(class_1294.field_5924, 120, 0, true, false, true));

        UUID ownerUuid = access.merchantsSpark$getRottenMindOwner();
        if (ownerUuid == null) {
            return;
        }

        // The owner is looked up by UUID on each tick; an offline owner or one whose method_51469
        // differs from the zombie's level skips the remaining steps for this tick.
        class_3222 owner = level.method_8503().method_3760().method_14602(ownerUuid);
        if (owner == null || owner.method_51469() != zombie.method_73183()) {
            return;
        }

        // The leader itself never keeps the owner as its method_5968 result while active.
        if (zombie.method_5968() == owner) {
            zombie.method_5980(null);
        }

        // Nearby zombies are only affected while the owner is within AURA_RADIUS of the leader.
        if (zombie.method_5739(owner) <= AURA_RADIUS) {
            clearNearbyZombieTargets(level, zombie, owner, now);
        }
    }

    public static void markProvoked(class_1642 zombie, class_1657 player) {
        if (!(zombie.method_73183() instanceof class_3218 level)) {
            return;
        }

        access(zombie).merchantsSpark$markProvoked(player.method_5667(), level.method_75260() + PROVOKED_TICKS);
    }

    /**
     * Returns false outside a class_3218 level; the checks run in a fixed order, so ownership wins
     * over provocation.
     */
    public static boolean shouldBlockTargeting(class_1642 zombie, class_1657 player) {
        if (!(zombie.method_73183() instanceof class_3218 level)) {
            return false;
        }

        RottenMindLeaderAccess access = access(zombie);
        long now = level.method_75260();
        UUID ownerUuid = access.merchantsSpark$getRottenMindOwner();
        // An active leader owned by this player blocks even when the player has provoked it, since
        // this check comes before the provocation check.
        if (ownerUuid != null
                && ownerUuid.equals(player.method_5667())
                && access.merchantsSpark$isRottenMindLeaderActive(now)) {
            return true;
        }

        // Provocation only lifts the nearby-leader block below, not the ownership block above.
        if (access.merchantsSpark$isProvokedAgainst(player.method_5667(), now)) {
            return false;
        }

        return hasNearbyLeaderFor(level, player, now);
    }

    /**
     * Usable on any zombie; clearing state that is already empty just removes the tag and modifier
     * again.
     */
    public static void clearLeader(class_1642 zombie) {
        RottenMindLeaderAccess access = access(zombie);
        access.merchantsSpark$clearRottenMindLeader();
        zombie.method_5738(LEADER_TAG);
        removeBonusHealth(zombie);

        // Removing the modifier can leave method_6032 above the new method_6063 value, so health
        // is lowered to it.
        float maxHealth = zombie.method_6063();
        if (zombie.method_6032() > maxHealth) {
            zombie.method_6033(maxHealth);
        }

        // Evaluated after the state is cleared, so the ownership case no longer applies and only a
        // nearby active leader can block.
        if (zombie.method_5968() instanceof class_1657 player && shouldBlockTargeting(zombie, player)) {
            zombie.method_5980(null);
        }
    }

    private static void syncLeaderState(class_1642 zombie) {
        RottenMindLeaderAccess access = access(zombie);
        // A missing leader means the tag and modifier are removed, so sync also undoes stale
        // state.
        if (!access.merchantsSpark$hasRottenMindLeader()) {
            zombie.method_5738(LEADER_TAG);
            removeBonusHealth(zombie);
            return;
        }

        zombie.method_5780(LEADER_TAG);
        class_1324 maxHealth = zombie.method_5996(class_5134.field_23716);
        if (maxHealth == null) {
            return;
        }

        class_1322 current = maxHealth.method_6199(BONUS_HEALTH_MODIFIER_ID);
        double desiredAmount = access.merchantsSpark$getRottenMindBonusHealth();
        // The modifier is replaced only when it is absent or its amount differs from the stored
        // bonus; removing first leaves one modifier under this id.
        if (current == null || current.comp_2449() != desiredAmount) {
            maxHealth.method_6200(BONUS_HEALTH_MODIFIER_ID);
            maxHealth.method_26837(new class_1322(BONUS_HEALTH_MODIFIER_ID, desiredAmount, class_1322.class_1323.field_6328));
        }
    }

    private static void removeBonusHealth(class_1642 zombie) {
        class_1324 maxHealth = zombie.method_5996(class_5134.field_23716);
        if (maxHealth != null) {
            maxHealth.method_6200(BONUS_HEALTH_MODIFIER_ID);
        }
    }

    /**
     * Scans live zombies other than the leader in a box around the owner; only those whose
     * method_5968 is the owner and that are not provoked by the owner get method_5980(null).
     */
    private static void clearNearbyZombieTargets(class_3218 level, class_1642 leader, class_3222 owner, long now) {
        class_238 bounds = owner.method_5829().method_1014(TARGET_CLEAR_RADIUS);
        for (class_1642 zombie : level.method_8390(class_1642.class, bounds, candidate -> candidate.method_5805() && candidate != leader)) {
            if (zombie.method_5968() != owner) {
                continue;
            }

            RottenMindLeaderAccess access = access(zombie);
            // Provocation is read from each scanned zombie, not from the leader.
            if (access.merchantsSpark$isProvokedAgainst(owner.method_5667(), now)) {
                continue;
            }

            zombie.method_5980(null);
        }
    }

    /**
     * True when any live zombie in the box grown by AURA_RADIUS around the player is an active
     * leader owned by that player.
     */
    private static boolean hasNearbyLeaderFor(class_3218 level, class_1657 player, long now) {
        class_238 bounds = player.method_5829().method_1014(AURA_RADIUS);
        for (class_1642 zombie : level.method_8390(class_1642.class, bounds, candidate -> candidate.method_5805())) {
            RottenMindLeaderAccess access = access(zombie);
            UUID ownerUuid = access.merchantsSpark$getRottenMindOwner();
            if (ownerUuid != null
                    && ownerUuid.equals(player.method_5667())
                    && access.merchantsSpark$isRottenMindLeaderActive(now)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Plain cast, so any class_1642 that does not implement the interface throws
     * ClassCastException here.
     */
    private static RottenMindLeaderAccess access(class_1642 zombie) {
        return (RottenMindLeaderAccess) zombie;
    }
}
