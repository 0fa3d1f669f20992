/*
 * Client-to-server request carrying a service id and a selection id, both encoded as strings.
 */
package com.welratec.merchants_spark.net.payload;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record ActivateMerchantServicePayload(String serviceId, String selectionId) implements class_8710 {
	public static final class_9154<ActivateMerchantServicePayload> ID =
			new class_9154(class_2960.method_60655("merchants_spark", "activate_merchant_service"));

	public static final class_9139<class_2540, ActivateMerchantServicePayload> CODEC = class_9139.method_56438(
			(value, buf) -> {
				// Order matters here. serviceId is written first, and because Java evaluates
				// constructor arguments left to right, the first string read fills serviceId.
				// Swapping either side would swap the two ids.
				buf.method_10814(value.serviceId());
				buf.method_10814(value.selectionId());
			},
			buf -> new ActivateMerchantServicePayload(buf.method_19772(), buf.method_19772())
	);

	@Override
	public class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
