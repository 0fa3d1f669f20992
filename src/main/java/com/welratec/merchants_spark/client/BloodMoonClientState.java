/*
 * Client copy of the blood moon state sent by the server. Each payload overwrites all four fields
 * on the client thread. The event counts as running while it is active or while pendingNight is
 * set.
 */
package com.welratec.merchants_spark.client;

import com.welratec.merchants_spark.net.payload.BloodMoonSyncPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2338;

public final class BloodMoonClientState {
    private static boolean active;
    private static boolean pendingNight;
    private static class_2338 beaconPos = class_2338.field_10980;
    private static long endsAtTick;

    private BloodMoonClientState() {
    }

    public static void init() {
        ClientPlayNetworking.registerGlobalReceiver(BloodMoonSyncPayload.ID, (payload, context) -> context.client().execute(() -> {
            active = payload.active();
            pendingNight = payload.pendingNight();
            beaconPos = payload.beaconPos();
            endsAtTick = payload.endsAtTick();
        }));
    }

    public static boolean isActive() {
        return active;
    }

    public static boolean isRunning() {
        return active || pendingNight;
    }

    /**
     * Before any payload, isRunning is false, so the default starting beaconPos can never match.
     */
    public static boolean isBeacon(class_2338 pos) {
        return isRunning() && beaconPos.equals(pos);
    }

    public static long endsAtTick() {
        return endsAtTick;
    }
}
