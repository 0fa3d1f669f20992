/*
 * Merchant subclass that sets its identity, fights with a staff and uses the common natural-target
 * profile; all other behaviour comes from MerchantEntity.
 */
package com.welratec.merchants_spark.world.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1314;
import net.minecraft.class_1937;

public class InnistradClericMerchantEntity extends MerchantEntity {
    public InnistradClericMerchantEntity(class_1299<? extends class_1314> type, class_1937 level) {
        super(type, level);
        // Identity is set right after the superclass constructor, with the first argument
        // repeating the namespace of the second.
        setIdentity("innistrad", "innistrad:cleric");
    }

    @Override
    protected MerchantCombatStyle getCombatStyle() {
        return MerchantCombatStyle.STAFF;
    }

    @Override
    protected MerchantNaturalTargetProfile getNaturalTargetProfile() {
        return MerchantNaturalTargetProfile.COMMON;
    }
}
