package com.welratec.merchants_spark.net.payload;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Sent client to server to toggle the Adapt combat style. Carries no data.
 */
public record AdaptTogglePayload() implements class_8710 {
	public static final class_9154<AdaptTogglePayload> ID =
			new class_9154(class_2960.method_60655("merchants_spark", "adapt_toggle"));

	/**
	 * The codec holds one shared instance and writes no bytes, so each decode returns that same
	 * object.
	 */
	public static final class_9139<class_9129, AdaptTogglePayload> CODEC =
			class_9139.method_56431(new AdaptTogglePayload());

	@Override
	public class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
