/*
 * Client-to-server request that names a merchant quest to accept by its string id, sent as a
 * single field.
 */
package com.welratec.merchants_spark.net.payload;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record AcceptMerchantQuestPayload(String questId) implements class_8710 {
	public static final class_9154<AcceptMerchantQuestPayload> ID =
			new class_9154(class_2960.method_60655("merchants_spark", "accept_merchant_quest"));

	/**
	 * The single-field codec writes questId and rebuilds the record from it with the canonical
	 * constructor.
	 */
	public static final class_9139<class_9129, AcceptMerchantQuestPayload> CODEC =
			class_9139.method_56434(class_9135.field_48554, AcceptMerchantQuestPayload::questId, AcceptMerchantQuestPayload::new);

	@Override
	public class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
