/*
 * Client side of the Feather toggle: each time ModKeybinds.FEATHER's method_1436 returns true in
 * an end-of-tick pass, the local FeatherClientState is flipped and a FeatherTogglePayload is sent
 * so the server flips its own flag.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModKeybinds;
import com.welratec.merchants_spark.net.payload.FeatherTogglePayload;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public final class FeatherKeybindHandler {
    private FeatherKeybindHandler() {
    }

    public static void init() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            while (ModKeybinds.FEATHER.method_1436()) {
                // With no player or no network handler, the loop still consumes the press but
                // neither toggles nor sends.
                if (client.field_1724 != null && client.method_1562() != null) {
                    FeatherClientState.toggle();

                    ClientPlayNetworking.send(
                            new FeatherTogglePayload()
                    );
                }
            }
        });
    }
}
