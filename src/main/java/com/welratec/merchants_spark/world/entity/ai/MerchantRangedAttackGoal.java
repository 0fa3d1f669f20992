/*
 * Runs the merchant's ranged attack against its method_5968 target while
 * canUseMerchantRangedAttack allows it. On each method_6268 call it advances the merchant's
 * cooldown, faces the target, and moves only when the target is far. It fires when the cooldown is
 * ready and method_6369 passes.
 */
package com.welratec.merchants_spark.world.entity.ai;

import com.welratec.merchants_spark.world.entity.MerchantEntity;

import java.util.EnumSet;

import net.minecraft.class_1309;
import net.minecraft.class_1352;

public class MerchantRangedAttackGoal extends class_1352 {
	private final MerchantEntity merchant;

	public MerchantRangedAttackGoal(MerchantEntity merchant) {
		this.merchant = merchant;
		this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
	}

	@Override
	public boolean method_6264() {
		return this.merchant.canUseMerchantRangedAttack(this.merchant.method_5968());
	}

	@Override
	public boolean method_6266() {
		return this.merchant.canUseMerchantRangedAttack(this.merchant.method_5968());
	}

	@Override
	public boolean method_38846() {
		return true;
	}

	@Override
	public void method_6270() {
		this.merchant.method_5942().method_6340();
	}

	@Override
	public void method_6268() {
		class_1309 target = this.merchant.method_5968();
		if (target == null) {
			return;
		}

		// The cooldown advances on every call that has a target, even one that method_6369
		// rejects.
		this.merchant.tickRangedAttackCooldown();
		this.merchant.method_5988().method_6226(target, 30.0F, 30.0F);

		double distanceSqr = this.merchant.method_5858(target);
		// 256 is 16 squared. Beyond 16 blocks it paths toward the target at speed 1.0, and closer
		// than that it calls method_6340, as method_6270 does.
		if (distanceSqr > 256.0) {
			this.merchant.method_5942().method_6335(target, 1.0);
		} else {
			this.merchant.method_5942().method_6340();
		}

		if (this.merchant.isRangedAttackReady() && this.merchant.method_5985().method_6369(target)) {
			this.merchant.performMerchantRangedAttack(target, distanceSqr);
			// The reset follows the shot, so the cooldown restarts only when an attack is actually
			// made.
			this.merchant.resetRangedAttackCooldown();
		}
	}
}
