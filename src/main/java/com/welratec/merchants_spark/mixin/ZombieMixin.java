/*
 * Gives each class_1642 a rotten mind leader record and a provocation record, both read and
 * changed through RottenMindLeaderAccess. RottenMindLeaderHandler.tick runs after each
 * method_5773. Only the leader record (owner, expiry and bonus health) is saved, and only while an
 * owner is set. The provocation fields live in memory and start as null and 0 on a new instance.
 * Both records count as live while their stored game time is strictly greater than the time passed
 * in.
 */
package com.welratec.merchants_spark.mixin;

import com.welratec.merchants_spark.rottenmind.RottenMindLeaderAccess;
import com.welratec.merchants_spark.rottenmind.RottenMindLeaderHandler;

import java.util.UUID;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1642;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1642.class)
public abstract class ZombieMixin implements RottenMindLeaderAccess {
    /**
     * The owner is stored as a UUID string under the first key. The other two keys hold the expiry
     * and the bonus health.
     */
    @Unique
    private static final String MERCHANTS_SPARK_ROTTEN_MIND_OWNER = "MerchantsSparkRottenMindOwner";
    @Unique
    private static final String MERCHANTS_SPARK_ROTTEN_MIND_EXPIRES_AT = "MerchantsSparkRottenMindExpiresAt";
    @Unique
    private static final String MERCHANTS_SPARK_ROTTEN_MIND_BONUS_HEALTH = "MerchantsSparkRottenMindBonusHealth";

    @Unique
    private UUID merchantsSpark$rottenMindOwner;
    @Unique
    private long merchantsSpark$rottenMindExpiresAt;
    @Unique
    private double merchantsSpark$rottenMindBonusHealth;

    /**
     * Not written by the save hook, so a provocation does not outlast a reload of the entity.
     */
    @Unique
    private UUID merchantsSpark$provokedPlayer;
    @Unique
    private long merchantsSpark$provokedUntil;

    @Inject(method = "method_5773", at = @At("TAIL"))
    private void merchantsSpark$tickRottenMindLeader(CallbackInfo ci) {
        RottenMindLeaderHandler.tick((class_1642) (Object) this);
    }

    /**
     * Writes nothing when there is no owner; the load hook then finds a blank owner and clears the
     * record.
     */
    @Inject(method = "method_5652", at = @At("TAIL"))
    private void merchantsSpark$saveRottenMindLeader(class_11372 output, CallbackInfo ci) {
        if (this.merchantsSpark$rottenMindOwner != null) {
            output.method_71469(MERCHANTS_SPARK_ROTTEN_MIND_OWNER, this.merchantsSpark$rottenMindOwner.toString());
            output.method_71466(MERCHANTS_SPARK_ROTTEN_MIND_EXPIRES_AT, this.merchantsSpark$rottenMindExpiresAt);
            output.method_71463(MERCHANTS_SPARK_ROTTEN_MIND_BONUS_HEALTH, this.merchantsSpark$rottenMindBonusHealth);
        }
    }

    @Inject(method = "method_5749", at = @At("TAIL"))
    private void merchantsSpark$loadRottenMindLeader(class_11368 input, CallbackInfo ci) {
        // A missing owner key yields a blank default, which clears all three leader fields.
        String ownerId = input.method_71428(MERCHANTS_SPARK_ROTTEN_MIND_OWNER, "");
        if (ownerId.isBlank()) {
            this.merchantsSpark$clearRottenMindLeader();
            return;
        }

        // A string that UUID.fromString rejects throws before any field is assigned. The catch
        // then clears the record, so a malformed owner loads as no leader instead of failing the
        // load.
        try {
            this.merchantsSpark$rottenMindOwner = UUID.fromString(ownerId);
            this.merchantsSpark$rottenMindExpiresAt = input.method_71425(MERCHANTS_SPARK_ROTTEN_MIND_EXPIRES_AT, 0L);
            this.merchantsSpark$rottenMindBonusHealth = input.method_71422(MERCHANTS_SPARK_ROTTEN_MIND_BONUS_HEALTH, 0.0D);
        } catch (IllegalArgumentException ignored) {
            this.merchantsSpark$clearRottenMindLeader();
        }
    }

    @Override
    public UUID merchantsSpark$getRottenMindOwner() {
        return this.merchantsSpark$rottenMindOwner;
    }

    @Override
    public long merchantsSpark$getRottenMindExpiresAt() {
        return this.merchantsSpark$rottenMindExpiresAt;
    }

    @Override
    public double merchantsSpark$getRottenMindBonusHealth() {
        return this.merchantsSpark$rottenMindBonusHealth;
    }

    @Override
    public boolean merchantsSpark$hasRottenMindLeader() {
        return this.merchantsSpark$rottenMindOwner != null;
    }

    /**
     * For example, with expiresAt 1200 the leader is active at gameTime 1199 and inactive at 1200.
     */
    @Override
    public boolean merchantsSpark$isRottenMindLeaderActive(long gameTime) {
        return this.merchantsSpark$rottenMindOwner != null && this.merchantsSpark$rottenMindExpiresAt > gameTime;
    }

    /**
     * Negative bonus health is clamped, so -2.5 becomes 0.0. A null ownerUuid makes
     * hasRottenMindLeader return false.
     */
    @Override
    public void merchantsSpark$setRottenMindLeader(UUID ownerUuid, long expiresAt, double bonusHealth) {
        this.merchantsSpark$rottenMindOwner = ownerUuid;
        this.merchantsSpark$rottenMindExpiresAt = expiresAt;
        this.merchantsSpark$rottenMindBonusHealth = Math.max(0.0D, bonusHealth);
    }

    /**
     * Resets to the same values a new instance starts with.
     */
    @Override
    public void merchantsSpark$clearRottenMindLeader() {
        this.merchantsSpark$rottenMindOwner = null;
        this.merchantsSpark$rottenMindExpiresAt = 0L;
        this.merchantsSpark$rottenMindBonusHealth = 0.0D;
    }

    /**
     * Overwrites any earlier provocation, since only one player is tracked at a time.
     */
    @Override
    public void merchantsSpark$markProvoked(UUID playerUuid, long expiresAt) {
        this.merchantsSpark$provokedPlayer = playerUuid;
        this.merchantsSpark$provokedUntil = expiresAt;
    }

    @Override
    public boolean merchantsSpark$isProvokedAgainst(UUID playerUuid, long gameTime) {
        // Needs the same player and a time before provokedUntil. A null playerUuid gives false,
        // because UUID.equals(null) is false.
        return this.merchantsSpark$provokedPlayer != null
                && this.merchantsSpark$provokedPlayer.equals(playerUuid)
                && this.merchantsSpark$provokedUntil > gameTime;
    }

    @Override
    public void merchantsSpark$clearExpiredProvocation(long gameTime) {
        // Clears the record once provokedUntil <= gameTime, so a provocation until 500 is cleared
        // at 500. A live provocation is left untouched.
        if (this.merchantsSpark$provokedPlayer != null && this.merchantsSpark$provokedUntil <= gameTime) {
            this.merchantsSpark$provokedPlayer = null;
            this.merchantsSpark$provokedUntil = 0L;
        }
    }
}
