/*
 * A Strixhaven merchant that sets its identity to the Prismari entry on construction and fights
 * with the FIREBALL combat style; all other behaviour comes from MerchantEntity.
 */
package com.welratec.merchants_spark.world.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1314;
import net.minecraft.class_1937;

public class StrixhavenPrismariMerchantEntity extends MerchantEntity {
    public StrixhavenPrismariMerchantEntity(class_1299<? extends class_1314> type, class_1937 world) {
        super(type, world);
        setIdentity("strixhaven", "strixhaven:prismari");
    }

    @Override
    protected MerchantCombatStyle getCombatStyle() {
        return MerchantCombatStyle.FIREBALL;
    }
}
