/*
 * A Strixhaven merchant that sets its identity to the Quandrix entry on construction and fights
 * with the DEFAULT_DAGGER combat style; all other behaviour comes from MerchantEntity.
 */
package com.welratec.merchants_spark.world.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1314;
import net.minecraft.class_1937;

public class StrixhavenQuandrixMerchantEntity extends MerchantEntity {
    public StrixhavenQuandrixMerchantEntity(class_1299<? extends class_1314> type, class_1937 world) {
        super(type, world);
        setIdentity("strixhaven", "strixhaven:quandrix");
    }

    @Override
    protected MerchantCombatStyle getCombatStyle() {
        return MerchantCombatStyle.DEFAULT_DAGGER;
    }
}
