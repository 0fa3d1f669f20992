/*
 * Merchant subclass that sets its identity, fights with a sword and uses the vampire
 * natural-target profile rather than the common one the hunter and cleric use.
 */
package com.welratec.merchants_spark.world.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1314;
import net.minecraft.class_1937;

public class InnistradVampireMerchantEntity extends MerchantEntity {
    public InnistradVampireMerchantEntity(class_1299<? extends class_1314> type, class_1937 level) {
        super(type, level);
        // Identity is set right after the superclass constructor; the first argument repeats the
        // namespace of the second.
        setIdentity("innistrad", "innistrad:vampire");
    }

    @Override
    protected MerchantCombatStyle getCombatStyle() {
        return MerchantCombatStyle.SWORD;
    }

    @Override
    protected MerchantNaturalTargetProfile getNaturalTargetProfile() {
        return MerchantNaturalTargetProfile.VAMPIRE;
    }
}
