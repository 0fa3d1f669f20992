/*
 * Sends the server one DashActivatePayload per press of the DASH key, checked at each end of
 * client tick. The loop keeps calling method_1436 until it returns false, so several presses
 * counted in one tick each send a packet; the server's cooldown decides which take effect. Presses
 * made while client.field_1724 or the method_1562 result is null are logged and dropped.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModKeybinds;
import com.welratec.merchants_spark.net.payload.DashActivatePayload;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public final class DashKeybindHandler {
    private DashKeybindHandler() {}

    public static void init() {
        System.out.println("[Merchants Spark] DashKeybindHandler initialized");
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            while (ModKeybinds.DASH.method_1436()) {
                System.out.println("[Merchants Spark] Dash key pressed");
                if (client.field_1724 == null || client.method_1562() == null) {
                    System.out.println("[Merchants Spark] Dash send blocked: no player/network");
                    continue;
                }
                ClientPlayNetworking.send(new DashActivatePayload());
                System.out.println("[Merchants Spark] Dash packet sent");
            }
        });
    }
}
