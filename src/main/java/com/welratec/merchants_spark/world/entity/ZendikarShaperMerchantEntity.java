/*
 * A Zendikar merchant with the Shaper identity that uses the SHAPER combat style and the SHAPER
 * natural-target profile. It overrides three sound hooks: two return null, so they play nothing,
 * and the hurt sound is one fixed sound whatever the damage source.
 */
package com.welratec.merchants_spark.world.entity;

import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1314;
import net.minecraft.class_1937;
import net.minecraft.class_3414;
import net.minecraft.class_3417;

public class ZendikarShaperMerchantEntity extends MerchantEntity {
    public ZendikarShaperMerchantEntity(class_1299<? extends class_1314> type, class_1937 world) {
        super(type, world);
        setIdentity("zendikar", "zendikar:shaper");
    }

    @Override
    protected MerchantCombatStyle getCombatStyle() {
        return MerchantCombatStyle.SHAPER;
    }

    @Override
    protected MerchantNaturalTargetProfile getNaturalTargetProfile() {
        return MerchantNaturalTargetProfile.SHAPER;
    }

    @Override
    protected class_3414 method_5994() {
        return null;
    }

    @Override
    protected class_3414 method_6011(class_1282 damageSource) {
        return class_3417.field_14808;
    }

    @Override
    protected class_3414 method_6002() {
        return null;
    }
}
