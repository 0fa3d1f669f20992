/*
 * Wraps class_1366 so that both method_6264 and method_6266 first ask the merchant whether melee
 * is allowed against its current method_5968 target.
 */
package com.welratec.merchants_spark.world.entity.ai;

import com.welratec.merchants_spark.world.entity.MerchantEntity;

import net.minecraft.class_1309;
import net.minecraft.class_1366;

public class MerchantMeleeAttackGoal extends class_1366 {
	private final MerchantEntity merchant;

	public MerchantMeleeAttackGoal(MerchantEntity merchant, double speedModifier, boolean followingTargetEvenIfNotSeen) {
		super(merchant, speedModifier, followingTargetEvenIfNotSeen);
		this.merchant = merchant;
	}

	@Override
	public boolean method_6264() {
		class_1309 target = this.merchant.method_5968();
		// The target may be null, and it is passed unchecked to canUseMerchantMeleeAttack.
		return this.merchant.canUseMerchantMeleeAttack(target) && super.method_6264();
	}

	@Override
	public boolean method_6266() {
		class_1309 target = this.merchant.method_5968();
		// The same check here makes this return false once the merchant stops allowing melee, not
		// just before the start.
		return this.merchant.canUseMerchantMeleeAttack(target) && super.method_6266();
	}
}
