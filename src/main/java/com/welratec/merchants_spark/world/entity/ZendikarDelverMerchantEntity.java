package com.welratec.merchants_spark.world.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1314;
import net.minecraft.class_1937;

/**
 * A Zendikar merchant that sets its identity to the Delver entry on construction and fights with
 * the DUAL_DAGGER combat style; all other behaviour comes from MerchantEntity.
 */
public class ZendikarDelverMerchantEntity extends MerchantEntity {
    public ZendikarDelverMerchantEntity(class_1299<? extends class_1314> type, class_1937 world) {
        super(type, world);
        setIdentity("zendikar", "zendikar:delver");
    }

    @Override
    protected MerchantCombatStyle getCombatStyle() {
        return MerchantCombatStyle.DUAL_DAGGER;
    }
}
