package com.welratec.merchants_spark.world.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1314;
import net.minecraft.class_1937;

/**
 * A Zendikar merchant that sets its identity to the Explorer entry on construction and fights with
 * the CROSSBOW_DAGGER combat style; all other behaviour comes from MerchantEntity.
 */
public class ZendikarExplorerMerchantEntity extends MerchantEntity {
    public ZendikarExplorerMerchantEntity(class_1299<? extends class_1314> type, class_1937 world) {
        super(type, world);
        setIdentity("zendikar", "zendikar:explorer");
    }

    @Override
    protected MerchantCombatStyle getCombatStyle() {
        return MerchantCombatStyle.CROSSBOW_DAGGER;
    }
}
