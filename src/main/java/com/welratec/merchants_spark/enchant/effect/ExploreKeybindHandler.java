/*
 * A client tick listener drains queued presses of the explore key while
 * ModKeybinds.EXPLORE.method_1436() returns true. Each press flips ExploreClientState and sends an
 * ExploreTogglePayload, so the server's ExploreEffectHandler.toggle flips its own flag in step.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModKeybinds;
import com.welratec.merchants_spark.net.payload.ExploreTogglePayload;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public final class ExploreKeybindHandler {
    private ExploreKeybindHandler() {
    }

    public static void init() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            while (ModKeybinds.EXPLORE.method_1436()) {
                // A press made without a player or connection is used up but ignored, which keeps
                // the client flag in step with the server.
                if (client.field_1724 == null || client.method_1562() == null) {
                    continue;
                }
                ExploreClientState.toggle();
                ClientPlayNetworking.send(new ExploreTogglePayload());
            }
        });
    }
}
