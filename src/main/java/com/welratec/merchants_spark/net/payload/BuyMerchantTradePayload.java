/*
 * Client-to-server purchase request made of a trade id plus the buyMax flag.
 */
package com.welratec.merchants_spark.net.payload;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record BuyMerchantTradePayload(String tradeId, boolean buyMax) implements class_8710 {
	public static final class_9154<BuyMerchantTradePayload> ID =
			new class_9154(class_2960.method_60655("merchants_spark", "buy_merchant_trade"));

	/**
	 * Each codec is listed before its accessor, in declaration order. tradeId goes on the wire
	 * before buyMax, and the constructor receives them in that order.
	 */
	public static final class_9139<class_2540, BuyMerchantTradePayload> CODEC = class_9139.method_56435(
			class_9135.field_48554,
			BuyMerchantTradePayload::tradeId,
			class_9135.field_48547,
			BuyMerchantTradePayload::buyMax,
			BuyMerchantTradePayload::new
	);

	@Override
	public class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
