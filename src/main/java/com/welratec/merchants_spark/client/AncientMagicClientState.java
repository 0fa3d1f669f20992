/*
 * Holds the client's copy of two server-synced flags. init registers a receiver that writes both
 * flags from each payload inside client().execute, on the client thread. Both read false until the
 * first payload arrives.
 */
package com.welratec.merchants_spark.client;

import com.welratec.merchants_spark.net.payload.AncientMagicSyncPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public final class AncientMagicClientState {
    private static boolean hailfireActive;
    private static boolean darkRealmsActive;

    private AncientMagicClientState() {
    }

    public static void init() {
        ClientPlayNetworking.registerGlobalReceiver(AncientMagicSyncPayload.ID, (payload, context) -> context.client().execute(() -> {
            hailfireActive = payload.hailfireActive();
            darkRealmsActive = payload.darkRealmsActive();
        }));
    }

    public static boolean isHailfireActive() {
        return hailfireActive;
    }

    public static boolean isDarkRealmsActive() {
        return darkRealmsActive;
    }
}
