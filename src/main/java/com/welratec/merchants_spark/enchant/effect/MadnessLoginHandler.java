/*
 * On join, seeds the three Madness cooldowns without overwriting existing ones; on disconnect,
 * removes all three, so a player who rejoins gets the login delays again.
 */
package com.welratec.merchants_spark.enchant.effect;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_3222;

public final class MadnessLoginHandler {
    private MadnessLoginHandler() {
    }

    public static void init() {
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_3222 player = handler.field_14140;
            MadnessCooldowns.startLoginCooldowns(player);
        });

        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            class_3222 player = handler.field_14140;
            MadnessCooldowns.clear(player);
        });
    }
}
