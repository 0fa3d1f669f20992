/*
 * Adds two persistent booleans to class_2595, a lock flag and a lock-evaluated flag, and exposes
 * them through ChestLockAccess. Both load at the tail of method_11014 and save at the tail of
 * method_11007 under their own keys, after whatever the chest already reads and writes. The
 * setters change only the in-memory fields, and the values are written out by the next
 * method_11007 call.
 */
package com.welratec.merchants_spark.mixin;

import com.welratec.merchants_spark.chest.ChestLockAccess;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_2595;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// 箱子方块实体钩子：
// 1. 为箱子增加独立的锁状态字段
// 2. 随方块实体数据保存和读取锁状态
@Mixin(class_2595.class)
public abstract class ChestBlockEntityMixin implements ChestLockAccess {
    /**
     * Keys in the chest's saved data; renaming them makes existing chests read false for both
     * flags.
     */
    @Unique
    private static final String MERCHANTS_SPARK_LOCKED_KEY = "MerchantsSparkLocked";
    @Unique
    private static final String MERCHANTS_SPARK_LOCK_EVALUATED_KEY = "MerchantsSparkLockEvaluated";

    @Unique
    private boolean merchantsSpark$locked;
    @Unique
    private boolean merchantsSpark$lockEvaluated;

    @Inject(method = "method_11014", at = @At("TAIL"))
    private void merchantsSpark$loadLockData(class_11368 input, CallbackInfo ci) {
        // A missing key yields false, so a chest saved without these keys loads unlocked and
        // unevaluated.
        this.merchantsSpark$locked = input.method_71433(MERCHANTS_SPARK_LOCKED_KEY, false);
        this.merchantsSpark$lockEvaluated = input.method_71433(MERCHANTS_SPARK_LOCK_EVALUATED_KEY, false);
    }

    @Inject(method = "method_11007", at = @At("TAIL"))
    private void merchantsSpark$saveLockData(class_11372 output, CallbackInfo ci) {
        // Both flags are written on every save, including false values.
        output.method_71472(MERCHANTS_SPARK_LOCKED_KEY, this.merchantsSpark$locked);
        output.method_71472(MERCHANTS_SPARK_LOCK_EVALUATED_KEY, this.merchantsSpark$lockEvaluated);
    }

    @Override
    public boolean merchantsSpark$isLocked() {
        return this.merchantsSpark$locked;
    }

    @Override
    public boolean merchantsSpark$lockEvaluated() {
        return this.merchantsSpark$lockEvaluated;
    }

    @Override
    public void merchantsSpark$setLocked(boolean locked) {
        this.merchantsSpark$locked = locked;
    }

    /**
     * Independent of merchantsSpark$locked; nothing here keeps the two flags in step.
     */
    @Override
    public void merchantsSpark$setLockEvaluated(boolean evaluated) {
        this.merchantsSpark$lockEvaluated = evaluated;
    }
}
