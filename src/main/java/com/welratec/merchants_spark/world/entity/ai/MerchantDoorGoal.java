/*
 * Opens a closed wooden door beside the merchant. method_6264 counts down the cooldown, returns
 * false when method_6357 is true and the merchant is nearly still, and stores the best nearby door
 * in doorPos. method_6269 then reads that block again, passes it to the door block's method_10033,
 * reports it to the merchant and restarts the cooldown.
 */
package com.welratec.merchants_spark.world.entity.ai;

import com.welratec.merchants_spark.world.entity.MerchantEntity;

import net.minecraft.class_1352;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_3481;

public class MerchantDoorGoal extends class_1352 {
	/**
	 * method_6264 returns false 12 times after a door is opened, once for each value from 12 down
	 * to 1, before it searches again.
	 */
	private static final int INTERACT_COOLDOWN_TICKS = 12;

	private final MerchantEntity merchant;
	private int cooldownTicks;
	/**
	 * Each search in method_6264 sets this, and sets it to null when no door qualifies;
	 * method_6269 reads it.
	 */
	private class_2338 doorPos;

	public MerchantDoorGoal(MerchantEntity merchant) {
		this.merchant = merchant;
	}

	@Override
	public boolean method_6264() {
		if (this.cooldownTicks > 0) {
			this.cooldownTicks--;
			return false;
		}
		if (this.merchant.method_5942().method_6357() && this.merchant.method_18798().method_37268() < 0.0001) {
			return false;
		}

		this.doorPos = this.findClosedWoodenDoor();
		return this.doorPos != null;
	}

	@Override
	public void method_6269() {
		if (this.doorPos == null) {
			return;
		}

		class_2680 state = this.merchant.method_73183().method_8320(this.doorPos);
		// The state is read again because the block may have changed since the search. An open or
		// different block is left alone, and no cooldown starts.
		if (isClosedWoodenDoor(state)) {
			((class_2323)(Object)state.method_26204()).method_10033(this.merchant, this.merchant.method_73183(), state, this.doorPos, true);
			this.merchant.rememberMerchantOpenedDoor(this.doorPos);
			this.cooldownTicks = INTERACT_COOLDOWN_TICKS;
		}
	}

	private class_2338 findClosedWoodenDoor() {
		class_2338 base = this.merchant.method_24515();
		class_243 forward = this.merchant.method_18798();
		// When the velocity is near zero, the value from method_5720 gives a standing merchant a
		// facing to score doors by.
		if (forward.method_37268() < 0.0001) {
			forward = this.merchant.method_5720();
		}
		// Only the horizontal part counts. If it is also near zero, every score starts at 0 before
		// the distance penalty.
		forward = new class_243(forward.field_1352, 0.0, forward.field_1350);
		if (forward.method_1027() > 0.0001) {
			forward = forward.method_1029();
		}

		class_2338 best = null;
		double bestScore = Double.NEGATIVE_INFINITY;
		// Scans the 3x3 cells around the merchant's block at its own level and one level above, 18
		// cells in all.
		for (int y = 0; y <= 1; y++) {
			for (int x = -1; x <= 1; x++) {
				for (int z = -1; z <= 1; z++) {
					class_2338 candidate = base.method_10069(x, y, z);
					class_2680 state = this.merchant.method_73183().method_8320(candidate);
					if (!isClosedWoodenDoor(state)) {
						continue;
					}

					class_243 toDoor = class_243.method_24953(candidate).method_1020(this.merchant.method_73189());
					class_243 flatToDoor = new class_243(toDoor.field_1352, 0.0, toDoor.field_1350);
					double distanceSqr = flatToDoor.method_1027();
					// 2.25 is 1.5 squared, so only doors within 1.5 blocks horizontally are kept.
					if (distanceSqr > 2.25) {
						continue;
					}

					// The score is the cosine between the facing and the door direction. Below
					// -0.2, which is roughly 101 degrees off, the door is dropped.
					double score = forward.method_1027() > 0.0001 && distanceSqr > 0.0001 ? forward.method_1026(flatToDoor.method_1029()) : 0.0;
					if (score < -0.2) {
						continue;
					}
					// Example: a door straight ahead at distance 1 scores 1 - 0.1 = 0.9, and one
					// directly to the side scores 0 - 0.1 = -0.1. On equal scores the first cell
					// scanned is kept.
					score -= distanceSqr * 0.1;
					if (score > bestScore) {
						bestScore = score;
						best = candidate.method_10062();
					}
				}
			}
		}
		return best;
	}

	private static boolean isClosedWoodenDoor(class_2680 state) {
		// The property is checked for presence before method_11654 reads it, and the door counts
		// as closed only when that value is false.
		return state.method_26164(class_3481.field_15494)
				&& (Object)state.method_26204() instanceof class_2323
				&& state.method_28498(class_2741.field_12537)
				&& !state.method_11654(class_2741.field_12537);
	}
}
