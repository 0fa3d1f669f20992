/*
 * Wobbles the camera on the client each tick while the local player has the drunkenness effect,
 * nudging yaw and pitch with sine waves seeded from the player's tick counter and id.
 */
package com.welratec.merchants_spark.wine;

import com.welratec.merchants_spark.init.ModEffects;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_310;

public final class WineDrunkennessClientHandler {
    private WineDrunkennessClientHandler() {
    }

    public static void init() {
        ClientTickEvents.END_CLIENT_TICK.register(WineDrunkennessClientHandler::tickClient);
    }

    private static void tickClient(class_310 client) {
        // Skips the tick when there is no local player or when method_1493() is true.
        if (client.field_1724 == null || client.method_1493()) {
            return;
        }

        if (!client.field_1724.method_6059(ModEffects.WINE_DRUNKENNESS)
                || client.field_1724.method_7325()
                || client.field_1724.method_31549().field_7479) {
            return;
        }

        // Multiplying the id by 19 shifts the phase for each player; the server sway uses 37 and a
        // different clock.
        double seed = client.field_1724.field_6012 + client.field_1724.method_5628() * 19.0D;
        // The two waves add up to at most 0.16 + 0.088 = 0.248 degrees of yaw per tick; pitch
        // moves by at most 0.07.
        float yawDelta = (float) (Math.sin(seed * 0.23D) * WineBottleSettings.CAMERA_YAW_WOBBLE_DEGREES
                + Math.sin(seed * 0.071D) * WineBottleSettings.CAMERA_YAW_WOBBLE_DEGREES * 0.55F);
        float pitchDelta = (float) (Math.sin(seed * 0.17D) * WineBottleSettings.CAMERA_PITCH_WOBBLE_DEGREES);

        client.field_1724.method_36456(client.field_1724.method_36454() + yawDelta);
        // Pitch is clamped to [-90, 90] because each tick's delta adds onto the current rotation.
        client.field_1724.method_36457(clamp(client.field_1724.method_36455() + pitchDelta, -90.0F, 90.0F));
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
