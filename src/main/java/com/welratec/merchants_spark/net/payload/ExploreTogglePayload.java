/*
 * Signal-only packet whose arrival alone asks for the toggle.
 */
package com.welratec.merchants_spark.net.payload;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Sent client to server to toggle the explore state. Carries no data.
 */
public record ExploreTogglePayload() implements class_8710 {
	public static final class_9154<ExploreTogglePayload> ID =
			new class_9154(class_2960.method_60655("merchants_spark", "explore_toggle"));

	/**
	 * Wraps one instance created here. An empty record writes nothing, and all its instances are
	 * equal, so every decoded copy is interchangeable with that one.
	 */
	public static final class_9139<class_9129, ExploreTogglePayload> CODEC =
			class_9139.method_56431(new ExploreTogglePayload());

	@Override
	public class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
