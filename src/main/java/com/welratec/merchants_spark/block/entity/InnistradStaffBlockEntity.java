/*
 * Holds two persisted flags, powered and sanctify-area, that a staff block sets through the
 * setters; each setter marks the entity changed only when the value really changes. While
 * sanctify-area is on, the server tick registers this position with ClericSanctuaryManager on
 * every tick. It also sends dust particles once every 20 game ticks when the merchant settings
 * allow. Both flags are saved under fixed keys and read back as false when absent.
 */
package com.welratec.merchants_spark.block.entity;

import com.welratec.merchants_spark.cleric.ClericSanctuaryManager;
import com.welratec.merchants_spark.config.MerchantSettingsConfig;
import com.welratec.merchants_spark.init.ModBlockEntities;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2390;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

public class InnistradStaffBlockEntity extends class_2586 {
	private static final String KEY_POWERED = "Powered";
	private static final String KEY_SANCTIFY_AREA = "SanctifyArea";
	/**
	 * Dust particle with a packed colour value and a size of 0.8.
	 */
	private static final class_2390 SANCTIFY_DUST = new class_2390(16767050, 0.8F);

	private boolean powered;
	private boolean sanctifyArea;

	public InnistradStaffBlockEntity(class_2338 pos, class_2680 blockState) {
		super(ModBlockEntities.INNISTRAD_STAFF, pos, blockState);
	}

	public boolean isPowered() {
		return this.powered;
	}

	public void setPowered(boolean powered) {
		// An unchanged value returns early, so the chunk is not marked for saving needlessly.
		if (this.powered == powered) {
			return;
		}
		this.powered = powered;
		this.method_5431();
	}

	public boolean hasSanctifyArea() {
		return this.sanctifyArea;
	}

	public void setSanctifyArea(boolean sanctifyArea) {
		if (this.sanctifyArea == sanctifyArea) {
			return;
		}
		this.sanctifyArea = sanctifyArea;
		this.method_5431();
	}

	public static void serverTick(class_1937 level, class_2338 pos, class_2680 state, InnistradStaffBlockEntity blockEntity) {
		// Client levels and staffs without a sanctify area do nothing.
		if (!(level instanceof class_3218 serverLevel) || !blockEntity.hasSanctifyArea()) {
			return;
		}
		// Registration happens on every server tick, before the particle checks, so turning
		// particles off does not stop it.
		ClericSanctuaryManager.recordSanctifiedStaff(serverLevel, pos);
		MerchantSettingsConfig.Merchant settings = MerchantSettingsConfig.get().merchant();
		// Particles appear only when the game time is a multiple of 20, such as 20, 40 or 60.
		if (!settings.sanctifyAreaParticles || level.method_75260() % 20L != 0L) {
			return;
		}
		// Three particles at the top centre of the block, spread 0.35 on each axis, with zero
		// speed.
		serverLevel.method_65096(SANCTIFY_DUST,
				pos.method_10263() + 0.5D,
				pos.method_10264() + 1.15D,
				pos.method_10260() + 0.5D,
				3,
				0.35D,
				0.35D,
				0.35D,
				0.0D);
	}

	protected void method_11007(class_11372 output) {
		super.method_11007(output);
		output.method_71472(KEY_POWERED, this.powered);
		output.method_71472(KEY_SANCTIFY_AREA, this.sanctifyArea);
	}

	protected void method_11014(class_11368 input) {
		super.method_11014(input);
		// Keys missing from saved data read as false.
		this.powered = input.method_71433(KEY_POWERED, false);
		this.sanctifyArea = input.method_71433(KEY_SANCTIFY_AREA, false);
	}

}
