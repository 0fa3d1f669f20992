/*
 * A client end-of-tick hook loops while ModKeybinds.ADAPT.method_1436() returns true. Each pass
 * flips AdaptClientState and sends an AdaptTogglePayload so AdaptEffectHandler flips its own
 * per-player flag, and each side keeps its own state.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModKeybinds;
import com.welratec.merchants_spark.net.payload.AdaptTogglePayload;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public final class AdaptKeybindHandler {
    private AdaptKeybindHandler() {
    }

    public static void init() {
        System.out.println("[Merchants Spark] AdaptKeybindHandler initialized");

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            while (ModKeybinds.ADAPT.method_1436()) {
                System.out.println("[Merchants Spark] Adapt key pressed");

                // With no player or connection, the pass is logged and dropped, so neither state
                // changes.
                if (client.field_1724 == null || client.method_1562() == null) {
                    System.out.println("[Merchants Spark] Adapt send blocked: no player/network");
                    continue;
                }

                AdaptClientState.toggle();
                ClientPlayNetworking.send(new AdaptTogglePayload());

                System.out.println("[Merchants Spark] Adapt packet sent");
            }
        });
    }
}
