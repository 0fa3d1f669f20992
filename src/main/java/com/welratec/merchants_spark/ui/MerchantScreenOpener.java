/*
 * Builds the factory that opens the merchant screen for a given merchant entity id, plane id,
 * merchant id and state snapshot. Only the three ids are sent as opening data, with the title
 * fixed to "Merchant". When the menu is created for a server player, the factory starts the
 * entity's player interaction if the entity is found and sends the snapshot as a payload. The
 * handler is built from that same snapshot.
 */
package com.welratec.merchants_spark.ui;

import com.welratec.merchants_spark.net.payload.MerchantStatePayload;
import com.welratec.merchants_spark.world.entity.MerchantEntity;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3908;

/**
 * Creates screen factories that open the merchant screen with the given state snapshot
 * and send that same snapshot to the player.
 */
public final class MerchantScreenOpener {
    private MerchantScreenOpener() {}

    public static class_3908 openData(
            int merchantEntityId,
            String planeId,
            String merchantId,
            MerchantState state
    ) {
        return new ExtendedScreenHandlerFactory<MerchantOpenData>() {
            // Captured once, so the payload and the handler share the same snapshot instance
            // however often the menu is created.
            private final MerchantState cachedState = state;

            @Override public MerchantOpenData getScreenOpeningData(class_3222 player) {
                return new MerchantOpenData(merchantEntityId, planeId, merchantId);
            }

            @Override public class_2561 method_5476() {
                return class_2561.method_43470("Merchant");
            }

            @Override public MerchantScreenHandler createMenu(int syncId, class_1661 inv, class_1657 player) {
                // For any other player type, no interaction is started and no payload is sent;
                // only the handler is built.
                if (player instanceof class_3222 serverPlayer) {
                    var level = serverPlayer.method_51469();
                    // The entity is looked up by id in the player's level; if it is missing or not
                    // a MerchantEntity, the payload is still sent.
                    if (level.method_8469(merchantEntityId) instanceof MerchantEntity merchant) {
                        merchant.beginPlayerInteraction(serverPlayer);
                    }

                    ServerPlayNetworking.send(serverPlayer, new MerchantStatePayload(cachedState));
                }
                return new MerchantScreenHandler(syncId, inv, merchantEntityId, planeId, merchantId, cachedState);
            }
        };
    }
}
