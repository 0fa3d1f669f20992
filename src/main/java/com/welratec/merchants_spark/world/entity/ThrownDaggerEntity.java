/*
 * Implements a thrown dagger projectile that carries a one-item copy of the dagger stack. It
 * damages at most one entity, then drops and stops spinning, and it steers back to its thrower
 * when the stack has loyalty. Damage comes from DaggerItem.thrownDamage, or 2 for other items, and
 * is adjusted by enchantments on the server. The impact state (stopped flag, roll, pitch, yaw) is
 * synced and saved, so the getRender methods show a still dagger after a hit and a spinning one in
 * flight. dealtDamage both blocks further entity hits and allows the loyalty return.
 */
package com.welratec.merchants_spark.world.entity;

import com.welratec.merchants_spark.init.ModEntities;
import com.welratec.merchants_spark.init.ModItems;
import com.welratec.merchants_spark.item.DaggerItem;
import com.welratec.merchants_spark.werewolf.WerewolfSenseHandler;

import java.util.Collection;
import java.util.List;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1665;
import net.minecraft.class_1799;
import net.minecraft.class_1890;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_3856;
import net.minecraft.class_3965;
import net.minecraft.class_3966;

public class ThrownDaggerEntity extends class_1665 implements class_3856 {

    /**
     * Synced copy of the thrown stack, returned by method_7495 for rendering.
     */
    private static final class_2940<class_1799> DATA_THROWN_ITEM =
            class_2945.method_12791(ThrownDaggerEntity.class, class_2943.field_13322);
    /**
     * Once true, the render rotation is frozen to the three DATA_IMPACT values.
     */
    private static final class_2940<Boolean> DATA_IMPACT_STOPPED =
            class_2945.method_12791(ThrownDaggerEntity.class, class_2943.field_13323);
    private static final class_2940<Float> DATA_IMPACT_ROLL =
            class_2945.method_12791(ThrownDaggerEntity.class, class_2943.field_13320);
    private static final class_2940<Float> DATA_IMPACT_X_ROT =
            class_2945.method_12791(ThrownDaggerEntity.class, class_2943.field_13320);
    private static final class_2940<Float> DATA_IMPACT_Y_ROT =
            class_2945.method_12791(ThrownDaggerEntity.class, class_2943.field_13320);
    /**
     * Zero means the dagger never returns; it is computed only on the server and then synced.
     */
    private static final class_2940<Integer> DATA_LOYALTY =
            class_2945.method_12791(ThrownDaggerEntity.class, class_2943.field_13327);

    private static final String NBT_DEALT_DAMAGE = "DealtDamage";
    private static final String NBT_IMPACT_STOPPED = "ImpactStopped";
    private static final String NBT_IMPACT_ROLL = "ImpactRoll";
    private static final String NBT_IMPACT_X_ROT = "ImpactXRot";
    private static final String NBT_IMPACT_Y_ROT = "ImpactYRot";
    /**
     * While in flight, roll grows by 55 degrees per tick, so a dagger 10 ticks old shows 550
     * degrees.
     */
    private static final float SPIN_DEGREES_PER_TICK = 55.0F;
    /**
     * After an entity hit, the dagger drops at a fixed -0.12 vertical speed and keeps 5% of its
     * horizontal speed.
     */
    private static final float FALL_AFTER_HIT_Y_SPEED = -0.12F;
    private static final double FALL_AFTER_HIT_HORIZONTAL_MULTIPLIER = 0.05;

    /**
     * Becomes true once an entity has been struck or the dagger has sat in the ground for more
     * than 4 ticks.
     */
    private boolean dealtDamage;
    /**
     * The return sound plays only while this is zero, so it plays once per return.
     */
    private int clientSideReturnTickCount;

    public ThrownDaggerEntity(class_1299<? extends ThrownDaggerEntity> type, class_1937 level) {
        super(type, level);
    }

    public ThrownDaggerEntity(class_3218 level, class_1309 owner, class_1799 stack) {
        this((class_1937) level, owner, stack);
    }

    public ThrownDaggerEntity(class_1937 level, class_1309 owner, class_1799 stack) {
        super(ModEntities.THROWN_DAGGER, owner, level, stack.method_46651(1), stack.method_46651(1));
        setThrownItem(stack);
    }

    public ThrownDaggerEntity(class_1937 level, double x, double y, double z, class_1799 stack) {
        super(ModEntities.THROWN_DAGGER, x, y, z, level, stack.method_46651(1), stack.method_46651(1));
        setThrownItem(stack);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(DATA_THROWN_ITEM, class_1799.field_8037);
        builder.method_56912(DATA_IMPACT_STOPPED, false);
        builder.method_56912(DATA_IMPACT_ROLL, 0.0F);
        builder.method_56912(DATA_IMPACT_X_ROT, 0.0F);
        builder.method_56912(DATA_IMPACT_Y_ROT, 0.0F);
        builder.method_56912(DATA_LOYALTY, 0);
    }

    @Override
    public void method_5773() {
        // After more than 4 ticks stuck in the ground, the dagger counts as spent, so a loyal
        // dagger is recalled even without an entity hit.
        if (this.field_7576 > 4) {
            dealtDamage = true;
        }

        if (shouldReturnToOwner()) {
            class_1297 owner = method_24921();

            if (isAcceptableReturnOwner(owner)) {
                returnToOwner(owner);
            } else if (!this.method_73183().method_8608() && field_7572 != class_1665.class_1666.field_7593) {
                this.method_31472();
            }
        }

        // Return steering runs before the base tick, so this tick's movement already uses the new
        // velocity.
        super.method_5773();
    }

    @Override
    protected class_3966 method_7434(class_243 startVec, class_243 endVec) {
        // After damage is dealt, no entity hits are searched, so a falling or returning dagger
        // passes through entities.
        return dealtDamage ? null : super.method_7434(startVec, endVec);
    }

    // The dagger hits at most one entity per step
    @Override
    protected Collection<class_3966> method_75208(class_243 startVec, class_243 endVec) {
        class_3966 hit = method_7434(startVec, endVec);

        return hit == null ? List.of() : List.of(hit);
    }

    @Override
    protected void method_7454(class_3966 hitResult) {
        class_1297 target = hitResult.method_17782();
        class_1297 owner = method_24921();
        // Without an owner, the dagger itself is named as the attacker.
        class_1282 damageSource = method_48923().method_48799(this, owner == null ? this : owner);
        class_1799 weapon = method_59958();
        float damage = getThrownDamage(weapon);

        // Rotation is frozen before the velocity is replaced by the fall, so the resting angle
        // follows the flight path.
        stopSpinningAtImpact(method_18798());

        if (method_73183() instanceof class_3218 serverLevel) {
            damage = class_1890.method_60120(serverLevel, weapon, target, damageSource, damage);
        }

        // Set before the damage call, so a hit the target rejects still stops further entity hits
        // and lets a loyal dagger return.
        dealtDamage = true;

        // Enchantment, knockback and mark effects run only when the target actually took damage.
        if (target.method_64420(damageSource, damage)) {
            applyPostHitEffects(target, damageSource, weapon);
        }

        fallAfterEntityHit();
        method_5783(class_3417.field_15213, 1.0F, 1.0F);
    }

    @Override
    protected void method_24920(class_3965 hitResult) {
        stopSpinningAtImpact(method_18798());
        super.method_24920(hitResult);
    }

    @Override
    public class_1799 method_59958() {
        return method_54759();
    }

    @Override
    protected class_1799 method_57314() {
        // Empty when the wooden dagger item is not available.
        return ModItems.WOODEN_DAGGER == null ? class_1799.field_8037 : new class_1799(ModItems.WOODEN_DAGGER);
    }

    @Override
    protected class_3414 method_7440() {
        return class_3417.field_15104;
    }

    @Override
    public class_1799 method_7495() {
        class_1799 stack = this.field_6011.method_12789(DATA_THROWN_ITEM);
        // Falls back to the projectile stack while the synced copy is still empty.
        return stack.method_7960() ? method_54759() : stack;
    }

    // Thrown daggers never despawn on their own
    @Override
    protected void method_7446() {
    }

    @Override
    protected void method_5652(class_11372 output) {
        super.method_5652(output);
        output.method_71472(NBT_DEALT_DAMAGE, dealtDamage);
        output.method_71472(NBT_IMPACT_STOPPED, hasImpactStopped());
        output.method_71464(NBT_IMPACT_ROLL, this.field_6011.method_12789(DATA_IMPACT_ROLL));
        output.method_71464(NBT_IMPACT_X_ROT, this.field_6011.method_12789(DATA_IMPACT_X_ROT));
        output.method_71464(NBT_IMPACT_Y_ROT, this.field_6011.method_12789(DATA_IMPACT_Y_ROT));
    }

    @Override
    protected void method_5749(class_11368 input) {
        super.method_5749(input);
        dealtDamage = input.method_71433(NBT_DEALT_DAMAGE, false);
        // The synced stack is rebuilt from the loaded projectile stack, trimmed to one item.
        this.field_6011.method_12778(DATA_THROWN_ITEM, method_54759().method_46651(1));
        // Saves without impact keys count as stopped if damage was dealt or the dagger is in the
        // ground, and they take the current roll and rotation.
        this.field_6011.method_12778(DATA_IMPACT_STOPPED, input.method_71433(NBT_IMPACT_STOPPED, dealtDamage || method_65059()));
        this.field_6011.method_12778(DATA_IMPACT_ROLL, input.method_71423(NBT_IMPACT_ROLL, getFlightRoll(0.0F)));
        this.field_6011.method_12778(DATA_IMPACT_X_ROT, input.method_71423(NBT_IMPACT_X_ROT, method_36455()));
        this.field_6011.method_12778(DATA_IMPACT_Y_ROT, input.method_71423(NBT_IMPACT_Y_ROT, method_36454()));
        // Loyalty itself is not saved, so it is recomputed from the loaded stack.
        updateLoyalty(method_54759());
    }

    public boolean isDaggerEmbedded() {
        return method_65059();
    }

    public boolean hasImpactStopped() {
        // Being embedded counts as stopped even before the flag has been set.
        return isDaggerEmbedded() || this.field_6011.method_12789(DATA_IMPACT_STOPPED);
    }

    public float getRenderRoll(float partialTick) {
        return hasImpactStopped() ? this.field_6011.method_12789(DATA_IMPACT_ROLL) : getFlightRoll(partialTick);
    }

    public float getRenderXRot(float partialTick) {
        return hasImpactStopped() ? this.field_6011.method_12789(DATA_IMPACT_X_ROT) : method_61414(partialTick);
    }

    public float getRenderYRot(float partialTick) {
        return hasImpactStopped() ? this.field_6011.method_12789(DATA_IMPACT_Y_ROT) : method_61415(partialTick);
    }

    private void applyPostHitEffects(class_1297 target, class_1282 damageSource, class_1799 weapon) {
        if (method_73183() instanceof class_3218 serverLevel) {
            class_1890.method_63016(serverLevel, target, damageSource, weapon, this::method_61544);
        }

        if (target instanceof class_1309 livingTarget) {
            method_59957(livingTarget, damageSource);
            method_7450(livingTarget);

            // The werewolf mark applies only when a server player threw the dagger.
            if (method_24921() instanceof class_3222 hunter) {
                WerewolfSenseHandler.applyThrownDaggerMark(hunter, livingTarget, weapon);
            }
        }
    }

    private void fallAfterEntityHit() {
        class_243 movement = method_18798();
        double horizontalDamping = FALL_AFTER_HIT_HORIZONTAL_MULTIPLIER;

        method_18799(new class_243(
                movement.field_1352 * horizontalDamping,
                FALL_AFTER_HIT_Y_SPEED,
                movement.field_1350 * horizontalDamping
        ));
        // No-clip is turned off so the falling dagger can land on blocks.
        method_7433(false);
    }

    private void setThrownItem(class_1799 stack) {
        // One copy becomes the projectile stack, a second copy goes into synced data, and the
        // damage and loyalty follow from that item.
        class_1799 thrownStack = stack.method_46651(1);

        method_57313(thrownStack);
        this.field_6011.method_12778(DATA_THROWN_ITEM, thrownStack.method_7972());
        method_7438(getThrownDamage(thrownStack));
        updateLoyalty(thrownStack);
    }

    private void updateLoyalty(class_1799 stack) {
        int loyalty = 0;

        if (method_73183() instanceof class_3218 serverLevel) {
            // On the client the value written here is 0 until the server's synced value arrives.
            loyalty = class_1890.method_60169(serverLevel, stack, this);
        }

        this.field_6011.method_12778(DATA_LOYALTY, loyalty);
    }

    private boolean shouldReturnToOwner() {
        // Needs loyalty above zero and either dealt damage or being in the ground.
        return this.field_6011.method_12789(DATA_LOYALTY) > 0 && (dealtDamage || isDaggerEmbedded());
    }

    private boolean isAcceptableReturnOwner(class_1297 owner) {
        return owner != null
                && owner.method_5805()
                && (!(owner instanceof class_3222 serverPlayer) || !serverPlayer.method_7325());
    }

    private void returnToOwner(class_1297 owner) {
        // No-clip lets the returning dagger fly through blocks.
        method_7433(true);

        class_243 ownerDirection = owner.method_33571().method_1020(method_73189());

        // Steering is skipped when the dagger is already at the owner's eyes, where the direction
        // is undefined.
        if (ownerDirection.method_1027() > 1.0E-7) {
            // Each tick keeps 95% of the velocity and adds 0.05 per loyalty level toward the
            // owner's eyes; loyalty 3 adds 0.15 blocks per tick.
            double returnAcceleration = 0.05 * this.field_6011.method_12789(DATA_LOYALTY);
            method_18799(method_18798().method_1021(0.95).method_1019(ownerDirection.method_1029().method_1021(returnAcceleration)));
        }

        if (method_73183().method_8608() && clientSideReturnTickCount == 0) {
            method_5783(class_3417.field_14698, 10.0F, 1.0F);
        }

        clientSideReturnTickCount++;
    }

    private float getFlightRoll(float partialTick) {
        return (this.field_6012 + partialTick) * SPIN_DEGREES_PER_TICK;
    }

    private void stopSpinningAtImpact(class_243 finalVelocity) {
        float impactXRot = method_36455();
        float impactYRot = method_36454();

        // Roll is captured only at the first impact, so a later impact keeps the earlier angle.
        if (!hasImpactStopped()) {
            this.field_6011.method_12778(DATA_IMPACT_ROLL, getFlightRoll(0.0F));
        }

        // Face along the final velocity so the dagger rests pointing where it flew
        if (finalVelocity.method_1027() > 1.0E-7) {
            // Yaw is atan2(x, z) and pitch is atan2(y, horizontal length), in degrees: velocity
            // (0, -1, 1) gives yaw 0 and pitch -45. The previous rotation is set too, so the
            // render does not swing between the two.
            impactYRot = (float) (class_3532.method_15349(finalVelocity.field_1352, finalVelocity.field_1350) * 180.0 / (float) Math.PI);
            impactXRot = (float) (class_3532.method_15349(finalVelocity.field_1351, finalVelocity.method_37267()) * 180.0 / (float) Math.PI);
            method_36456(impactYRot);
            method_36457(impactXRot);
            field_5982 = impactYRot;
            field_6004 = impactXRot;
        }

        // With a near-zero velocity, the current rotation is stored unchanged.
        this.field_6011.method_12778(DATA_IMPACT_X_ROT, impactXRot);
        this.field_6011.method_12778(DATA_IMPACT_Y_ROT, impactYRot);
        this.field_6011.method_12778(DATA_IMPACT_STOPPED, true);
    }

    private static float getThrownDamage(class_1799 stack) {
        return stack.method_7909() instanceof DaggerItem dagger ? dagger.thrownDamage() : 2.0F;
    }
}
