/*
 * Mines the block in front of the breaker, one damage unit per call to onPulse. It remembers the
 * target position and state id, so progress restarts when either changes. Each pulse rebuilds the
 * needed unit count from MachineAutomationUtil's best mining profile. Once that count is reached,
 * the target is broken by a fake player holding the profile's tool. serverTick drives healDamage,
 * which takes one unit back every 15 ticks. Crack stages are sent through method_8517 under
 * progressId and removed with -1 whenever the target is cleared or reset, or this block entity is
 * removed.
 */
package com.welratec.merchants_spark.block.entity;

import com.welratec.merchants_spark.block.BreakerBlock;
import com.welratec.merchants_spark.init.ModBlockEntities;
import com.welratec.merchants_spark.util.MachineAutomationUtil;

import net.fabricmc.fabric.api.entity.FakePlayer;
import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3532;

import org.jetbrains.annotations.Nullable;

public class BreakerBlockEntity extends class_2586 {
    private static final String KEY_TARGET_POS = "TargetPos";
    private static final String KEY_TARGET_STATE_ID = "TargetStateId";
    private static final String KEY_DAMAGE_UNITS = "DamageUnits";
    private static final String KEY_REQUIRED_DAMAGE_UNITS = "RequiredDamageUnits";
    private static final String KEY_HEAL_TICKS = "HealTicks";
    /**
     * Number of ticks per unit of damage healed.
     */
    private static final int HEAL_INTERVAL_TICKS = 15;

    @Nullable
    private class_2338 targetPos;
    /**
     * Compared on every pulse and heal step to detect that the target block changed state in
     * place.
     */
    private int targetStateId;
    private int damageUnits;
    private int requiredDamageUnits;
    private int healTicks;

    public BreakerBlockEntity(class_2338 pos, class_2680 blockState) {
        super(ModBlockEntities.BREAKER, pos, blockState);
    }

    public void onPulse(class_3218 level, class_2680 state) {
        class_2338 nextTargetPos = this.field_11867.method_10093(state.method_11654(BreakerBlock.FACING));
        class_2680 targetState = level.method_8320(nextTargetPos);

        // Blocks for which method_26215 is true, or that report a negative value from
        // method_26214, are never mined, and any stored progress is dropped.
        if (targetState.method_26215() || targetState.method_26214(level, nextTargetPos) < 0.0F) {
            this.clearDamage(level);
            return;
        }

        int nextStateId = class_2248.method_9507(targetState);
        // On the first pulse targetPos is null, so this always resets and starts from zero units.
        if (!nextTargetPos.equals(this.targetPos) || nextStateId != this.targetStateId) {
            this.resetTarget(level, nextTargetPos, nextStateId);
        }

        MachineAutomationUtil.MiningProfile profile = MachineAutomationUtil.selectBestMiningProfile(targetState);
        float destroyProgress = MachineAutomationUtil.destroyProgress(level, nextTargetPos, targetState, profile);
        // A zero or negative rate means the chosen profile can't dig this block, so progress is
        // dropped rather than kept.
        if (destroyProgress <= 0.0F) {
            this.clearDamage(level);
            return;
        }

        // Recomputed on every pulse, so a change in mining rate takes effect at once. A progress
        // of 0.25 gives 1 / 0.25 = 4 units, so four pulses break the block. The outer max keeps
        // the count at least 1 for rates of 1 or more.
        this.requiredDamageUnits = Math.max(1, class_3532.method_15386(1.0F / destroyProgress));
        // Capped at the required count, so a rate that rises mid-mine can't push damage past it.
        this.damageUnits = Math.min(this.requiredDamageUnits, this.damageUnits + 1);
        // A pulse restarts the heal countdown, so progress heals only after 15 ticks with no
        // pulse.
        this.healTicks = 0;
        this.updateDisplayedDamage(level);

        if (this.damageUnits >= this.requiredDamageUnits) {
            // clearDamage afterwards removes the crack stage and all stored progress, whether or
            // not the break went ahead.
            this.breakTarget(level, state, nextTargetPos, targetState, profile);
            this.clearDamage(level);
            return;
        }

        // Saves partial progress so it survives a reload.
        this.method_5431();
    }

    public static void serverTick(class_1937 level, class_2338 pos, class_2680 state, BreakerBlockEntity blockEntity) {
        if (!(level instanceof class_3218 serverLevel)) {
            return;
        }

        blockEntity.healDamage(serverLevel);
    }

    @Override
    public void method_11012() {
        if (this.field_11863 instanceof class_3218 serverLevel && this.targetPos != null) {
            // Removes the crack stage so it doesn't outlive the breaker.
            serverLevel.method_8517(this.progressId(), this.targetPos, -1);
        }
        super.method_11012();
    }

    @Override
    protected void method_11007(class_11372 output) {
        super.method_11007(output);
        output.method_71477(KEY_TARGET_POS, class_2338.field_25064, this.targetPos);
        output.method_71465(KEY_TARGET_STATE_ID, this.targetStateId);
        output.method_71465(KEY_DAMAGE_UNITS, this.damageUnits);
        output.method_71465(KEY_REQUIRED_DAMAGE_UNITS, this.requiredDamageUnits);
        output.method_71465(KEY_HEAL_TICKS, this.healTicks);
    }

    @Override
    protected void method_11014(class_11368 input) {
        super.method_11014(input);
        // A missing position loads as null, which healDamage and updateDisplayedDamage treat as no
        // target.
        this.targetPos = input.method_71426(KEY_TARGET_POS, class_2338.field_25064).orElse(null);
        this.targetStateId = input.method_71424(KEY_TARGET_STATE_ID, 0);
        this.damageUnits = input.method_71424(KEY_DAMAGE_UNITS, 0);
        this.requiredDamageUnits = input.method_71424(KEY_REQUIRED_DAMAGE_UNITS, 0);
        this.healTicks = input.method_71424(KEY_HEAL_TICKS, 0);
    }

    @Nullable
    @Override
    public class_2596<class_2602> method_38235() {
        return class_2622.method_38585(this);
    }

    private void breakTarget(class_3218 level, class_2680 breakerState, class_2338 targetPos, class_2680 targetState, MachineAutomationUtil.MiningProfile profile) {
        FakePlayer player = MachineAutomationUtil.preparePlayer(level, this.field_11867, breakerState.method_11654(BreakerBlock.FACING));
        MachineAutomationUtil.equipMainHand(player, profile.tool());
        // The fake player is prepared and equipped first; if the block is no longer the state seen
        // by onPulse, it is left untouched.
        if (!level.method_8320(targetPos).equals(targetState)) {
            return;
        }
        player.field_13974.method_14266(targetPos);
    }

    private void healDamage(class_3218 level) {
        if (this.targetPos == null || this.damageUnits <= 0) {
            return;
        }

        class_2680 targetState = level.method_8320(this.targetPos);
        // If the target became a block for which method_26215 is true or changed state, the
        // progress no longer applies and is wiped.
        if (targetState.method_26215() || class_2248.method_9507(targetState) != this.targetStateId) {
            this.clearDamage(level);
            return;
        }

        this.healTicks++;
        // Starting from 3 units with no pulses, damage drops to 2 after 15 ticks and to 1 after
        // 30. After 45 ticks it reaches 0 and is fully cleared.
        if (this.healTicks < HEAL_INTERVAL_TICKS) {
            return;
        }

        this.healTicks = 0;
        this.damageUnits = Math.max(0, this.damageUnits - 1);
        if (this.damageUnits == 0) {
            this.clearDamage(level);
            return;
        }

        this.updateDisplayedDamage(level);
        this.method_5431();
    }

    private void updateDisplayedDamage(class_3218 level) {
        if (this.targetPos == null || this.damageUnits <= 0 || this.requiredDamageUnits <= 0) {
            return;
        }

        // Maps damage onto stages 0 to 9. With 4 required units, damage 1, 2, 3 and 4 give stages
        // 0, 2, 5 and 7.
        int stage = Math.min(9, Math.max(0, ((this.damageUnits - 1) * 10) / this.requiredDamageUnits));
        level.method_8517(this.progressId(), this.targetPos, stage);
    }

    private void resetTarget(class_3218 level, class_2338 nextTargetPos, int nextStateId) {
        // The old crack stage is removed before targetPos is overwritten, since it is keyed by the
        // old position.
        this.clearDisplayedDamage(level);
        this.targetPos = nextTargetPos.method_10062();
        this.targetStateId = nextStateId;
        this.damageUnits = 0;
        this.requiredDamageUnits = 0;
        this.healTicks = 0;
    }

    private void clearDamage(class_3218 level) {
        this.clearDisplayedDamage(level);
        this.targetPos = null;
        this.targetStateId = 0;
        this.damageUnits = 0;
        this.requiredDamageUnits = 0;
        this.healTicks = 0;
        this.method_5431();
    }

    private void clearDisplayedDamage(class_3218 level) {
        if (this.targetPos != null) {
            level.method_8517(this.progressId(), this.targetPos, -1);
        }
    }

    private int progressId() {
        // Derived from this breaker's position, so the same id sets and removes its crack stage.
        return this.field_11867.hashCode();
    }
}
