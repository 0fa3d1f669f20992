/*
 * Merchant subclass that only sets its identity, so combat style and target profile come from
 * MerchantEntity.
 */
package com.welratec.merchants_spark.world.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1314;
import net.minecraft.class_1937;

public class KaladeshArtificerMerchantEntity extends MerchantEntity {
    public KaladeshArtificerMerchantEntity(class_1299<? extends class_1314> type, class_1937 level) {
        super(type, level);
        setIdentity("kaladesh", "kaladesh:artificer");
    }
}
