/*
 * Merchant subclass that sets its identity and uses a crossbow-and-dagger combat style with the
 * common natural-target profile; everything else comes from MerchantEntity.
 */
package com.welratec.merchants_spark.world.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1314;
import net.minecraft.class_1937;

public class HunterMerchantEntity extends MerchantEntity {

    public HunterMerchantEntity(class_1299<? extends class_1314> type, class_1937 level) {
        super(type, level);
        // Identity is set straight after the superclass constructor, and the first argument
        // matches the namespace of the second.
        setIdentity("innistrad", "innistrad:hunter");
    }

    @Override
    protected MerchantCombatStyle getCombatStyle() {
        return MerchantCombatStyle.CROSSBOW_DAGGER;
    }

    @Override
    protected MerchantNaturalTargetProfile getNaturalTargetProfile() {
        return MerchantNaturalTargetProfile.COMMON;
    }
}
