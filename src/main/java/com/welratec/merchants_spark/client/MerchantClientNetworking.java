/*
 * Registers client receivers for merchant state and disguise payloads, each applied on the client
 * thread. It also adds an end-of-tick hook that turns jump presses made while airborne into cloud
 * jump requests to the server.
 */
package com.welratec.merchants_spark.client;

import com.welratec.merchants_spark.net.payload.CloudJumpRequestPayload;
import com.welratec.merchants_spark.net.payload.MerchantStatePayload;
import com.welratec.merchants_spark.net.payload.TransmogifyPlayerDisguisePayload;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public final class MerchantClientNetworking {
    private static boolean wasPressedLastTick = false;

    private MerchantClientNetworking() {
    }

    public static void init() {
        ClientPlayNetworking.registerGlobalReceiver(MerchantStatePayload.ID, (payload, context) ->
            context.client().execute(() -> MerchantClientState.set(payload.state()))
        );
        ClientPlayNetworking.registerGlobalReceiver(TransmogifyPlayerDisguisePayload.ID, (payload, context) ->
            context.client().execute(() -> TransmogifyClientDisguises.apply(payload))
        );

        // Jump presses while airborne (not climbing, swimming or flying) request a cloud jump.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // With no player, the hook returns before reading the jump key, so presses stay
            // queued.
            if (client.field_1724 == null) return;
            // The loop drains every queued jump press this tick, so two quick presses send two
            // requests. Each press is checked against the player's current state.
            while (client.field_1690.field_1903.method_1436()) {
                if (!client.field_1724.method_24828() && !client.field_1724.method_6101()
                        && !client.field_1724.method_5799() && !client.field_1724.method_5771()
                        && !client.field_1724.method_31549().field_7479) {
                    ClientPlayNetworking.send(new CloudJumpRequestPayload());
                }
            }
        });
    }
}
