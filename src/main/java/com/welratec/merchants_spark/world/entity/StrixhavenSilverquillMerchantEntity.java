/*
 * A Strixhaven merchant that sets its identity to the Silverquill entry on construction and fights
 * with the SILVERQUILL combat style; all other behaviour comes from MerchantEntity.
 */
package com.welratec.merchants_spark.world.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1314;
import net.minecraft.class_1937;

public class StrixhavenSilverquillMerchantEntity extends MerchantEntity {
    public StrixhavenSilverquillMerchantEntity(class_1299<? extends class_1314> type, class_1937 world) {
        super(type, world);
        setIdentity("strixhaven", "strixhaven:silverquill");
    }

    @Override
    protected MerchantCombatStyle getCombatStyle() {
        return MerchantCombatStyle.SILVERQUILL;
    }
}
