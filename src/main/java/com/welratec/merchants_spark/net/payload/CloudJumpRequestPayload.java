/*
 * Signal-only packet: its arrival is the whole message.
 */
package com.welratec.merchants_spark.net.payload;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Sent client to server to request a cloud jump. Carries no data.
 */
public record CloudJumpRequestPayload() implements class_8710 {
	public static final class_9154<CloudJumpRequestPayload> ID =
			new class_9154(class_2960.method_60655("merchants_spark", "cloud_jump_request"));

	/**
	 * Built around one instance created here. A record with no components has nothing to write,
	 * and any two such instances compare equal, so a receiver can't tell decoded copies apart.
	 */
	public static final class_9139<class_9129, CloudJumpRequestPayload> CODEC =
			class_9139.method_56431(new CloudJumpRequestPayload());

	@Override
	public class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
