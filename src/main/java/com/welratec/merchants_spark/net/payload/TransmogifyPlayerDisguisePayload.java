/*
 * Describes a disguise for the player named by playerUuid. kind selects clear, player or entity,
 * and is sent with the matching disguise UUID and name or entity type id, plus expiresAtTick.
 * CODEC writes the six components in declaration order, and the decoder reads them back in that
 * same order.
 */
package com.welratec.merchants_spark.net.payload;

import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record TransmogifyPlayerDisguisePayload(UUID playerUuid,
                                               String kind,
                                               UUID disguisePlayerUuid,
                                               String disguiseName,
                                               String entityTypeId,
                                               long expiresAtTick) implements class_8710 {
    /**
     * The codec sends kind as a plain string, so both sides must use these exact values.
     */
    public static final String KIND_CLEAR = "clear";
    public static final String KIND_PLAYER = "player";
    public static final String KIND_ENTITY = "entity";
    public static final UUID EMPTY_UUID = new UUID(0L, 0L);

    public static final class_8710.class_9154<TransmogifyPlayerDisguisePayload> ID = new class_8710.class_9154<>(
            class_2960.method_60655("merchants_spark", "transmogify_player_disguise")
    );

    /**
     * The three strings are not tagged on the wire, so swapping disguiseName and entityTypeId on
     * one side only would decode without error but with the values exchanged.
     */
    public static final class_9139<class_2540, TransmogifyPlayerDisguisePayload> CODEC = class_9139.method_56438(
            (value, buf) -> {
                buf.method_10797(value.playerUuid());
                buf.method_10814(value.kind());
                buf.method_10797(value.disguisePlayerUuid());
                buf.method_10814(value.disguiseName());
                buf.method_10814(value.entityTypeId());
                buf.method_52974(value.expiresAtTick());
            },
            buf -> new TransmogifyPlayerDisguisePayload(
                    buf.method_10790(),
                    buf.method_19772(),
                    buf.method_10790(),
                    buf.method_19772(),
                    buf.method_19772(),
                    buf.readLong()
            )
    );

    /**
     * Fills every disguise field with fixed filler (EMPTY_UUID, empty strings, tick 0), because
     * the codec writes all six components whatever the kind.
     */
    public static TransmogifyPlayerDisguisePayload clear(UUID playerUuid) {
        return new TransmogifyPlayerDisguisePayload(playerUuid, KIND_CLEAR, EMPTY_UUID, "", "", 0L);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
