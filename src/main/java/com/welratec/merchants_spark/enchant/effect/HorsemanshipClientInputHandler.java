/*
 * On every client tick while the local player rides a class_1308, sends a HorsemanshipInputPayload
 * with that mob's method_5628 id and the player's input. There is no change check, so one packet
 * goes out per tick while mounted.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.net.payload.HorsemanshipInputPayload;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_10185;
import net.minecraft.class_1297;
import net.minecraft.class_1308;

public final class HorsemanshipClientInputHandler {
    private HorsemanshipClientInputHandler() {
    }

    public static void init() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (client.field_1724 == null || client.method_1562() == null) {
                return;
            }

            class_1297 vehicle = client.field_1724.method_5854();
            if (!(vehicle instanceof class_1308 mob)) {
                return;
            }

            // Both a missing input holder and a null input inside it fall back to
            // class_10185.field_54098, so the payload is always built from a non-null input.
            class_10185 input = client.field_1724.field_3913 == null ? class_10185.field_54098 : client.field_1724.field_3913.field_54155;
            ClientPlayNetworking.send(HorsemanshipInputPayload.from(
                    mob.method_5628(),
                    input == null ? class_10185.field_54098 : input
            ));
        });
    }
}
