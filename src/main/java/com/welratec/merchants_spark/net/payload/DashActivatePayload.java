/*
 * Signal-only packet whose arrival alone asks for the dash.
 */
package com.welratec.merchants_spark.net.payload;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Sent client to server to activate a dash. Carries no data.
 */
public record DashActivatePayload() implements class_8710 {
	public static final class_9154<DashActivatePayload> ID =
			new class_9154(class_2960.method_60655("merchants_spark", "dash_activate"));

	/**
	 * Wraps one instance created here. An empty record writes nothing, and all its instances are
	 * equal, so the decoded value carries no information beyond its type.
	 */
	public static final class_9139<class_9129, DashActivatePayload> CODEC =
			class_9139.method_56431(new DashActivatePayload());

	@Override
	public class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
