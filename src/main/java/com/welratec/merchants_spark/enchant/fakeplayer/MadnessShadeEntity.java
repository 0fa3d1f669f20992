/*
 * Defines a short-lived entity that carries a name and texture like the guardian but goes after
 * class_3222 instances. Each method_5773 call made while method_8608 is false counts lifetimeTicks
 * down, and at zero the entity is removed with a particle burst. Its hits land only on class_3222
 * targets, using the setMaxAttackDamage value. Unless setCanKill(true) was called, that damage is
 * capped so the target keeps at least one point of health. Lifetime, damage and kill permission
 * are set through setters after construction.
 */
package com.welratec.merchants_spark.enchant.fakeplayer;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1314;
import net.minecraft.class_1361;
import net.minecraft.class_1366;
import net.minecraft.class_1394;
import net.minecraft.class_1399;
import net.minecraft.class_1400;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2398;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

public class MadnessShadeEntity extends class_1314 {

    /**
     * These follow the guardian's pattern: two String entries in field_6011, given defaults in
     * method_5693 and overwritten by setMadnessIdentity.
     */
    private static final class_2940<String> SHADE_NAME = class_2945.method_12791(MadnessShadeEntity.class, class_2943.field_13326);
    private static final class_2940<String> SHADE_TEXTURE = class_2945.method_12791(MadnessShadeEntity.class, class_2943.field_13326);

    /**
     * This counts down once per method_5773 call when method_8608 is false, and 300 applies when
     * setLifetimeTicks is never called.
     */
    private int lifetimeTicks = 300;
    /**
     * method_6121 uses this as the hit amount in place of the field_23721 attribute that
     * createAttributes sets.
     */
    private float maxAttackDamage = 2.0F;
    private boolean canKill = false;

    public MadnessShadeEntity(class_1299<? extends class_1314> type, class_1937 world) {
        super(type, world);
        this.field_6194 = 0;
    }

    public static class_5132.class_5133 createAttributes() {
        return class_1308.method_26828()
                .method_26868(class_5134.field_23716, 20.0D)
                .method_26868(class_5134.field_23719, 0.28D)
                .method_26868(class_5134.field_23721, 2.0D)
                .method_26868(class_5134.field_23717, 24.0D);
    }

    @Override
    protected void method_5959() {
        this.field_6201.method_6277(1, new class_1366(this, 1.0D, true));
        this.field_6201.method_6277(2, new class_1394(this, 0.8D));
        this.field_6201.method_6277(3, new class_1361(this, class_1657.class, 16.0F));

        // The target selector pairs class_1399 with class_1400 for class_3222, the only type
        // method_6121 damages.
        this.field_6185.method_6277(1, new class_1399(this));
        this.field_6185.method_6277(2, new class_1400<>(this, class_3222.class, true));
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(SHADE_NAME, "Steve");
        builder.method_56912(SHADE_TEXTURE, "");
    }

    public void setMadnessIdentity(MadnessIdentity identity) {
        this.field_6011.method_12778(SHADE_NAME, identity.name());
        // A null texture is stored as "", so getShadeTextureBase64 never returns null.
        this.field_6011.method_12778(SHADE_TEXTURE, identity.textureBase64() == null ? "" : identity.textureBase64());
        this.method_5665(null);
        this.method_5880(false);
    }

    public String getShadeName() {
        return this.field_6011.method_12789(SHADE_NAME);
    }

    public String getShadeTextureBase64() {
        return this.field_6011.method_12789(SHADE_TEXTURE);
    }

    public void setLifetimeTicks(int lifetimeTicks) {
        // No bound is applied here, so a value of 0 or less makes the next method_5773 call remove
        // the entity.
        this.lifetimeTicks = lifetimeTicks;
    }

    public void setMaxAttackDamage(float maxAttackDamage) {
        this.maxAttackDamage = maxAttackDamage;
    }

    public void setCanKill(boolean canKill) {
        this.canKill = canKill;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (this.method_73183().method_8608()) return;

        // Because of the pre-decrement, a lifetime of 300 removes the entity on the 300th call.
        if (--this.lifetimeTicks <= 0) {
            vanish();
        }
    }

    private void vanish() {
        // Particles are spawned only when method_73183 is a class_3218, while method_31472 runs in
        // either case.
        if (this.method_73183() instanceof class_3218 serverWorld) {
            serverWorld.method_65096(class_2398.field_11251, this.method_23317(), this.method_23318() + 1.0D, this.method_23321(), 20, 0.3D, 0.5D, 0.3D, 0.01D);
        }
        this.method_31472();
    }

    @Override
    public boolean method_6121(class_3218 world, class_1297 target) {
        // Targets that are not class_3222 are never damaged, and the call reports false.
        if (target instanceof class_3222 player) {
            float damage = maxAttackDamage;
            if (!canKill) {
                // Leave the player at least one health point
                float allowed = Math.max(0.0F, player.method_6032() - 1.0F);
                damage = Math.min(damage, allowed);
                if (damage <= 0.0F) return false;
            }
            return target.method_64397(world, this.method_48923().method_48812(this), damage);
        }
        return false;
    }

    /**
     * These are the same four fixed-false overrides as in the guardian entity, and they ignore
     * their arguments.
     */
    @Override
    protected boolean method_27071(class_3218 world) {
        return false;
    }

    @Override
    public boolean method_5974(double distanceSquared) {
        return false;
    }

    @Override
    public boolean method_5810() {
        return false;
    }

    @Override
    public boolean method_5732() {
        return false;
    }
}
