/*
 * Puts a merchant check in front of the inherited class_1399 start test.
 */
package com.welratec.merchants_spark.world.entity.ai;

import com.welratec.merchants_spark.world.entity.MerchantEntity;

import net.minecraft.class_1309;
import net.minecraft.class_1399;

public class MerchantHurtByTargetGoal extends class_1399 {
	private final MerchantEntity merchant;

	public MerchantHurtByTargetGoal(MerchantEntity merchant) {
		super(merchant);
		this.merchant = merchant;
	}

	@Override
	public boolean method_6264() {
		class_1309 attacker = this.merchant.method_6065();
		// Short-circuit order means super.method_6264 runs only when an attacker exists and
		// canAttackMerchantTarget accepts it.
		return attacker != null && this.merchant.canAttackMerchantTarget(attacker) && super.method_6264();
	}
}
