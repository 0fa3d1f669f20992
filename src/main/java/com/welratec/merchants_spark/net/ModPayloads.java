/*
 * Registers a codec under each ID for this mod's merchant, sync, quest, movement and toggle
 * packets, split by direction: four travel from server to client and eleven from client to server.
 * The networking layer looks codecs up by ID, so init must run before any of these packets is sent
 * or given a receiver. The quest-inventory request is registered separately in ModNetworking.
 */
package com.welratec.merchants_spark.net;

import com.welratec.merchants_spark.net.payload.AcceptMerchantQuestPayload;
import com.welratec.merchants_spark.net.payload.ActivateMerchantServicePayload;
import com.welratec.merchants_spark.net.payload.AdaptTogglePayload;
import com.welratec.merchants_spark.net.payload.AncientMagicSyncPayload;
import com.welratec.merchants_spark.net.payload.AutofillWitherbloomRecipePayload;
import com.welratec.merchants_spark.net.payload.BloodMoonSyncPayload;
import com.welratec.merchants_spark.net.payload.BuyMerchantTradePayload;
import com.welratec.merchants_spark.net.payload.CloudJumpRequestPayload;
import com.welratec.merchants_spark.net.payload.DashActivatePayload;
import com.welratec.merchants_spark.net.payload.ExploreTogglePayload;
import com.welratec.merchants_spark.net.payload.FeatherTogglePayload;
import com.welratec.merchants_spark.net.payload.HorsemanshipInputPayload;
import com.welratec.merchants_spark.net.payload.MerchantStatePayload;
import com.welratec.merchants_spark.net.payload.TransmogifyPlayerDisguisePayload;
import com.welratec.merchants_spark.net.payload.TurnInCompletedQuestsPayload;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

public final class ModPayloads {
	private ModPayloads() {
	}

	public static void init() {
		// Server-to-client entries, sent to clients and decoded there with the codec given here.
		PayloadTypeRegistry.playS2C().register(MerchantStatePayload.ID, MerchantStatePayload.CODEC);
		PayloadTypeRegistry.playS2C().register(TransmogifyPlayerDisguisePayload.ID, TransmogifyPlayerDisguisePayload.CODEC);
		PayloadTypeRegistry.playS2C().register(BloodMoonSyncPayload.ID, BloodMoonSyncPayload.CODEC);
		PayloadTypeRegistry.playS2C().register(AncientMagicSyncPayload.ID, AncientMagicSyncPayload.CODEC);

		// Client-to-server entries, decoded on the server; each one carries a player's request,
		// such as a purchase, a service choice, a recipe autofill, a quest action, a movement
		// ability or a toggle.
		PayloadTypeRegistry.playC2S().register(BuyMerchantTradePayload.ID, BuyMerchantTradePayload.CODEC);
		PayloadTypeRegistry.playC2S().register(ActivateMerchantServicePayload.ID, ActivateMerchantServicePayload.CODEC);
		PayloadTypeRegistry.playC2S().register(AutofillWitherbloomRecipePayload.ID, AutofillWitherbloomRecipePayload.CODEC);
		PayloadTypeRegistry.playC2S().register(AcceptMerchantQuestPayload.ID, AcceptMerchantQuestPayload.CODEC);
		PayloadTypeRegistry.playC2S().register(TurnInCompletedQuestsPayload.ID, TurnInCompletedQuestsPayload.CODEC);
		PayloadTypeRegistry.playC2S().register(CloudJumpRequestPayload.ID, CloudJumpRequestPayload.CODEC);
		PayloadTypeRegistry.playC2S().register(DashActivatePayload.ID, DashActivatePayload.CODEC);
		PayloadTypeRegistry.playC2S().register(AdaptTogglePayload.ID, AdaptTogglePayload.CODEC);
		PayloadTypeRegistry.playC2S().register(ExploreTogglePayload.ID, ExploreTogglePayload.CODEC);
		PayloadTypeRegistry.playC2S().register(FeatherTogglePayload.ID, FeatherTogglePayload.CODEC);
		// Mount input is sent as the ridden entity's id plus seven key flags.
		PayloadTypeRegistry.playC2S().register(HorsemanshipInputPayload.ID, HorsemanshipInputPayload.CODEC);
	}
}
