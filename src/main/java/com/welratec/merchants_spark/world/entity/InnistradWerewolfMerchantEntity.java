/*
 * Merchant subclass that sets its identity and fights with claws; it keeps whatever natural-target
 * profile MerchantEntity supplies by default.
 */
package com.welratec.merchants_spark.world.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1314;
import net.minecraft.class_1937;

public class InnistradWerewolfMerchantEntity extends MerchantEntity {

    public InnistradWerewolfMerchantEntity(class_1299<? extends class_1314> type, class_1937 level) {
        super(type, level);
        // Identity is set right after the superclass constructor, with the namespace repeated as
        // the first argument.
        setIdentity("innistrad", "innistrad:werewolf");
    }

    @Override
    protected MerchantCombatStyle getCombatStyle() {
        return MerchantCombatStyle.CLAWS;
    }
}
