/*
 * Carries two flags, one boolean each, in a fixed order.
 */
package com.welratec.merchants_spark.net.payload;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Sent server to client with the current Ancient Magic event flags.
 */
public record AncientMagicSyncPayload(boolean hailfireActive, boolean darkRealmsActive)
		implements class_8710 {
	public static final class_9154<AncientMagicSyncPayload> ID =
			new class_9154(class_2960.method_60655("merchants_spark", "ancient_magic_sync"));

	public static final class_9139<class_2540, AncientMagicSyncPayload> CODEC = class_9139.method_56438(
			(value, buf) -> {
				// Java evaluates constructor arguments left to right, so the first readBoolean
				// fills hailfireActive and the second fills darkRealmsActive. The write order here
				// must stay the same.
				buf.method_52964(value.hailfireActive());
				buf.method_52964(value.darkRealmsActive());
			},
			buf -> new AncientMagicSyncPayload(buf.readBoolean(), buf.readBoolean())
	);

	@Override
	public class_9154<? extends class_8710> method_56479() {
		// Returns the ID under which this codec is registered.
		return ID;
	}
}
