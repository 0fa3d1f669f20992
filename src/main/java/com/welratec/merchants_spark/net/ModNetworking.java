/*
 * Wires up the server side of the quest screen and a periodic world pass: a client request opens a
 * "Quests" screen backed by QuestInventoryScreenHandler for the sending player, and once every
 * twenty server ticks each world the server returns is passed to BandingEffectHandler.
 */
package com.welratec.merchants_spark.net;

import com.welratec.merchants_spark.enchant.effect.BandingEffectHandler;
import com.welratec.merchants_spark.net.payload.OpenQuestInventoryPayload;
import com.welratec.merchants_spark.ui.quest.QuestInventoryScreenHandler;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_747;

public final class ModNetworking {
	private ModNetworking() {
	}

	public static void init() {
		// Registers the request's codec for client-to-server play before the receiver below, which
		// is keyed by the same ID.
		PayloadTypeRegistry.playC2S().register(OpenQuestInventoryPayload.ID, OpenQuestInventoryPayload.CODEC);

		ServerPlayNetworking.registerGlobalReceiver(OpenQuestInventoryPayload.ID, (payload, context) -> {
			context.player().method_17355(new class_747(
					(syncId, playerInv, player) -> new QuestInventoryScreenHandler(syncId, playerInv),
					class_2561.method_43470("Quests")
			));
		});

		// Banding effect tick at 1Hz
		ServerTickEvents.END_SERVER_TICK.register(server -> {
			// Tick 40 gives 40 % 20 == 0 and runs the pass, while tick 41 returns early.
			if (server.method_3780() % 20 != 0) return;
			for (class_3218 world : server.method_3738()) {
				BandingEffectHandler.tickWorld(world);
			}
		});
	}
}
