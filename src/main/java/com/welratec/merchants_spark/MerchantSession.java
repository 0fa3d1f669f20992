/*
 * Holds one merchant's string id and entity id with three lists of trade entries, quest specs and
 * field-preparation services; each list starts empty and its reference is fixed, but its contents
 * can change.
 */
package com.welratec.merchants_spark;

import com.welratec.merchants_spark.config.MerchantDefinition;

import java.util.ArrayList;
import java.util.List;

public class MerchantSession {
	public final String merchantId;
	public final int entityId;

	public final List<MerchantDefinition.TradePools.TradeEntry> trades = new ArrayList<>();
	public final List<MerchantDefinition.Quests.QuestSpec> quests = new ArrayList<>();
	public final List<MerchantDefinition.Services.FieldPreparation> services = new ArrayList<>();

	public MerchantSession(String merchantId, int entityId) {
		this.merchantId = merchantId;
		this.entityId = entityId;
	}
}
