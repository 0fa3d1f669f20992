package com.welratec.merchants_spark.net.payload;

import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Sent server to client with the blood moon state: whether it is active or
 * pending, where the beacon sits, and the tick at which it ends.
 */
public record BloodMoonSyncPayload(boolean active, boolean pendingNight, class_2338 beaconPos, long endsAtTick)
		implements class_8710 {
	public static final class_9154<BloodMoonSyncPayload> ID =
			new class_9154(class_2960.method_60655("merchants_spark", "blood_moon_sync"));

	/**
	 * Field order is fixed as active, pendingNight, beaconPos, endsAtTick; the reader must consume
	 * them in that same order.
	 */
	public static final class_9139<class_2540, BloodMoonSyncPayload> CODEC = class_9139.method_56438(
			(value, buf) -> {
				buf.method_52964(value.active());
				buf.method_52964(value.pendingNight());
				// beaconPos is written as a block position and cannot be left out, so the sender
				// must supply one even when no moon is active.
				buf.method_10807(value.beaconPos());
				buf.method_52974(value.endsAtTick());
			},
			buf -> new BloodMoonSyncPayload(buf.readBoolean(), buf.readBoolean(), buf.method_10811(), buf.readLong())
	);

	@Override
	public class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
