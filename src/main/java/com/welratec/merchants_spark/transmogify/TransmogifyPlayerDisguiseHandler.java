/*
 * Disguises a player for a fixed span of server ticks and keeps every connected client informed of
 * it. apply chooses a disguise: when the server's method_3724 is true it picks a random entity
 * type, otherwise a random other player profile seen on this server, with an entity type as
 * fallback. It records the payload with its expiry tick, gives the TRANSMOGIFYING effect and
 * broadcasts the payload. Players who join are remembered and sent every active payload, and a
 * check every 20th tick drops finished disguises and broadcasts a clear. Both maps are static and
 * shared by all calls.
 */
package com.welratec.merchants_spark.transmogify;

import com.mojang.authlib.GameProfile;
import com.welratec.merchants_spark.init.ModEffects;
import com.welratec.merchants_spark.net.payload.TransmogifyPlayerDisguisePayload;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1293;
import net.minecraft.class_1299;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5819;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

public final class TransmogifyPlayerDisguiseHandler {
    /**
     * 20 * 60 * 10 = 12000 ticks, used both as the expiry offset and as the effect duration, so
     * the two end together.
     */
    public static final int PLAYER_DISGUISE_TICKS = 20 * 60 * 10;
    /**
     * Keyed by profile id, so remembering the same player again only refreshes the name; nothing
     * here removes entries, so players who have left stay as candidates.
     */
    private static final Map<UUID, SeenProfile> SEEN_PROFILES = new LinkedHashMap<>();
    /**
     * One entry per disguised player id; a second apply on the same player replaces the earlier
     * disguise.
     */
    private static final Map<UUID, ActiveDisguise> ACTIVE_DISGUISES = new LinkedHashMap<>();
    private static final List<class_1299<?>> SINGLEPLAYER_ENTITY_DISGUISES = List.of(
            class_1299.field_6085,
            class_1299.field_6093,
            class_1299.field_6132,
            class_1299.field_6115,
            class_1299.field_6140,
            class_1299.field_6055,
            class_1299.field_16281,
            class_1299.field_6139,
            class_1299.field_6074,
            class_1299.field_6146,
            class_1299.field_17943,
            class_1299.field_30052,
            class_1299.field_47754,
            class_1299.field_40116
    );

    private TransmogifyPlayerDisguiseHandler() {
    }

    public static void init() {
        // syncAll only reaches players online at the time of apply, so a joining player gets every
        // active disguise replayed here.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            remember(handler.field_14140);
            for (ActiveDisguise disguise : ACTIVE_DISGUISES.values()) {
                ServerPlayNetworking.send(handler.field_14140, disguise.payload());
            }
        });
        // Each call to init registers both listeners again, so it must run only once or every
        // payload is sent twice.
        ServerTickEvents.END_SERVER_TICK.register(TransmogifyPlayerDisguiseHandler::tick);
    }

    public static void apply(class_3222 player) {
        MinecraftServer server = player.method_51469().method_8503();
        // With no server, nothing is recorded and no effect is given.
        if (server == null) {
            return;
        }

        // Refreshes the seen profiles before choosing, so everyone online right now can be a
        // candidate.
        rememberOnlinePlayers(server);
        // For example, applied at tick 5000, the disguise expires at tick 17000.
        long expiresAtTick = server.method_3780() + PLAYER_DISGUISE_TICKS;
        var payload = server.method_3724()
                ? createEntityPayload(player, expiresAtTick)
                : createPlayerPayloadOrFallback(server, player, expiresAtTick);

        ACTIVE_DISGUISES.put(player.method_5667(), new ActiveDisguise(payload, expiresAtTick));
        // tick ends the disguise as soon as this effect is gone, so removing the effect early also
        // ends the disguise at the next check.
        player.method_6092(new class_1293(ModEffects.TRANSMOGIFYING, PLAYER_DISGUISE_TICKS, 0, false, false, true));
        syncAll(server, payload);
        player.method_51469().method_8396(null, player.method_24515(), class_3417.field_14545, class_3419.field_15248, 0.8F, 1.0F);
    }

    private static void tick(MinecraftServer server) {
        // Checks only every 20th tick, so removal can lag expiry: an expiry of 17005 is caught at
        // 17020, one of 17000 at 17000.
        if (server.method_3780() % 20 != 0) {
            return;
        }

        rememberOnlinePlayers(server);
        // An explicit iterator lets entries be removed during the loop.
        var iterator = ACTIVE_DISGUISES.entrySet().iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            class_3222 player = server.method_3760().method_14602(entry.getKey());
            // An entry survives only if the player is online, the expiry tick is still ahead, and
            // the effect is present.
            if (player != null && server.method_3780() < entry.getValue().expiresAtTick() && player.method_6059(ModEffects.TRANSMOGIFYING)) {
                continue;
            }

            iterator.remove();
            // A player who went offline gets no effect removal, but clients are still told to
            // clear the disguise.
            if (player != null) {
                player.method_6016(ModEffects.TRANSMOGIFYING);
            }
            syncAll(server, TransmogifyPlayerDisguisePayload.clear(entry.getKey()));
        }
    }

    private static TransmogifyPlayerDisguisePayload createPlayerPayloadOrFallback(
            MinecraftServer server,
            class_3222 target,
            long expiresAtTick
    ) {
        // The target's own profile is left out, so a player is never disguised as themselves.
        List<SeenProfile> candidates = new ArrayList<>();
        for (SeenProfile profile : SEEN_PROFILES.values()) {
            if (!profile.uuid().equals(target.method_5667())) {
                candidates.add(profile);
            }
        }

        if (candidates.isEmpty()) {
            return createEntityPayload(target, expiresAtTick);
        }

        // Picks uniformly among the candidates using the target's own random source.
        SeenProfile disguise = candidates.get(target.method_59922().method_43048(candidates.size()));
        return new TransmogifyPlayerDisguisePayload(
                target.method_5667(),
                "player",
                disguise.uuid(),
                disguise.name(),
                "",
                expiresAtTick
        );
    }

    private static TransmogifyPlayerDisguisePayload createEntityPayload(class_3222 target, long expiresAtTick) {
        class_5819 random = target.method_59922();
        class_1299<?> entityType = SINGLEPLAYER_ENTITY_DISGUISES.get(random.method_43048(SINGLEPLAYER_ENTITY_DISGUISES.size()));
        // Entity disguises carry EMPTY_UUID and an empty name; the last string field holds the
        // registry id of the chosen type.
        return new TransmogifyPlayerDisguisePayload(
                target.method_5667(),
                "entity",
                TransmogifyPlayerDisguisePayload.EMPTY_UUID,
                "",
                class_7923.field_41177.method_10221(entityType).toString(),
                expiresAtTick
        );
    }

    private static void rememberOnlinePlayers(MinecraftServer server) {
        for (class_3222 player : server.method_3760().method_14571()) {
            remember(player);
        }
    }

    private static void remember(class_3222 player) {
        GameProfile profile = player.method_7334();
        SEEN_PROFILES.put(profile.id(), new SeenProfile(profile.id(), profile.name()));
    }

    private static void syncAll(MinecraftServer server, TransmogifyPlayerDisguisePayload payload) {
        for (class_3222 player : server.method_3760().method_14571()) {
            ServerPlayNetworking.send(player, payload);
        }
    }

    private record SeenProfile(UUID uuid, String name) {
    }

    private record ActiveDisguise(TransmogifyPlayerDisguisePayload payload, long expiresAtTick) {
    }
}
