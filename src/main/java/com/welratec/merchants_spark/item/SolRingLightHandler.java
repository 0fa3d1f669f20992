/*
 * On every server tick, keeps a light block at level LIGHT_LEVEL in an open spot near each player
 * who has a SOL_RING in any inventory slot. It moves the block when the chosen spot changes and
 * removes it when the ring is gone or the player disconnects. ACTIVE_LIGHTS holds each player's
 * placement, and OCCUPIED_POSITIONS lets nearby players share one block that is removed only when
 * its last user leaves. init must run once to register both handlers.
 */
package com.welratec.merchants_spark.item;

import com.welratec.merchants_spark.init.ModItems;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3612;
import net.minecraft.class_5321;
import net.minecraft.class_6089;
import net.minecraft.server.MinecraftServer;

public final class SolRingLightHandler {
    private static final int LIGHT_LEVEL = 15;

    /**
     * Player id to that player's placement; each entry has a matching count in OCCUPIED_POSITIONS.
     */
    private static final Map<UUID, LightPlacement> ACTIVE_LIGHTS = new HashMap<>();
    // Number of players sharing each light block position
    private static final Map<PlacementKey, Integer> OCCUPIED_POSITIONS = new HashMap<>();

    private SolRingLightHandler() {
    }

    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (class_3222 player : server.method_3760().method_14571()) {
                tickPlayer(player);
            }
        });

        // Uses the same method_5667 id that keys ACTIVE_LIGHTS, so the leaving player's share is
        // released.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> clearPlayerLight(server, handler.field_14140.method_5667()));
    }

    private static void tickPlayer(class_3222 player) {
        MinecraftServer server = player.method_51469().method_8503();
        if (server == null) {
            return;
        }

        LightPlacement desiredPlacement = hasSolRing(player) ? findPlacement(player) : null;
        LightPlacement currentPlacement = ACTIVE_LIGHTS.get(player.method_5667());

        if (desiredPlacement == null) {
            if (currentPlacement != null) {
                clearPlayerLight(server, player.method_5667());
            }
            return;
        }

        // Records compare dimension, position and waterlogged flag, so an unchanged spot causes no
        // block writes.
        if (desiredPlacement.equals(currentPlacement)) {
            return;
        }

        // Clearing first releases the old count and block. When both placements share a position,
        // the count drops to zero, returns to one, and the block is rewritten with the new flag.
        clearPlayerLight(server, player.method_5667());
        placeLight(server, player.method_5667(), desiredPlacement);
    }

    private static boolean hasSolRing(class_3222 player) {
        for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
            if (player.method_31548().method_5438(slot).method_31574(ModItems.SOL_RING)) {
                return true;
            }
        }
        return false;
    }

    private static LightPlacement findPlacement(class_3222 player) {
        if (!(player.method_51469() instanceof class_3218 level)) {
            return null;
        }

        // Eye position first, then feet, then the block above the feet
        Set<class_2338> candidates = new LinkedHashSet<>();
        // LinkedHashSet keeps this order and drops repeats, so a block is tested once when eye and
        // feet fall in the same block or the eye block is the one above the feet.
        candidates.add(class_2338.method_49637(player.method_23317(), player.method_23320(), player.method_23321()));
        candidates.add(player.method_24515());
        candidates.add(player.method_24515().method_10084());

        for (class_2338 candidate : candidates) {
            LightPlacement placement = createPlacement(level, candidate);
            if (placement != null) {
                return placement;
            }
        }

        return null;
    }

    private static LightPlacement createPlacement(class_3218 level, class_2338 pos) {
        PlacementKey key = new PlacementKey(level.method_27983(), pos.method_10062());
        // A counted position holds a light block, which is neither air nor water. Without this
        // check, a player's own light would make its spot unusable and the light would jump on the
        // next tick.
        if (OCCUPIED_POSITIONS.containsKey(key)) {
            class_2680 state = level.method_8320(pos);
            boolean waterlogged = state.method_28498(class_2741.field_12508) && Boolean.TRUE.equals(state.method_11654(class_2741.field_12508));
            return new LightPlacement(level.method_27983(), pos.method_10062(), waterlogged);
        }

        class_2680 state = level.method_8320(pos);
        if (state.method_26215()) {
            return new LightPlacement(level.method_27983(), pos.method_10062(), false);
        }

        // Only plain water blocks holding water fluid count as placeable; the light is then waterlogged
        // so the water comes back on removal.
        if (state.method_27852(class_2246.field_10382) && state.method_26227().method_39360(class_3612.field_15910)) {
            return new LightPlacement(level.method_27983(), pos.method_10062(), true);
        }

        return null;
    }

    /**
     * merge starts a new key at 1 and adds 1 per further player, so a second player on a lit spot
     * makes it 2. Nothing is recorded when the level is missing.
     */
    private static void placeLight(MinecraftServer server, UUID playerId, LightPlacement placement) {
        class_3218 level = server.method_3847(placement.dimension());
        if (level == null) {
            return;
        }

        PlacementKey key = placement.key();
        OCCUPIED_POSITIONS.merge(key, 1, Integer::sum);
        ACTIVE_LIGHTS.put(playerId, placement);

        level.method_8501(placement.pos(), buildLightState(placement.waterlogged()));
    }

    private static void clearPlayerLight(MinecraftServer server, UUID playerId) {
        LightPlacement placement = ACTIVE_LIGHTS.remove(playerId);
        if (placement == null) {
            return;
        }

        PlacementKey key = placement.key();
        Integer activeCount = OCCUPIED_POSITIONS.get(key);
        if (activeCount == null) {
            return;
        }

        // Another player still uses this light, keep the block
        if (activeCount > 1) {
            OCCUPIED_POSITIONS.put(key, activeCount - 1);
            return;
        }

        OCCUPIED_POSITIONS.remove(key);

        class_3218 level = server.method_3847(placement.dimension());
        if (level == null) {
            return;
        }

        // Only a block that is still field_31037 is replaced, so anything set there since is left
        // alone; a waterlogged light turns back into the water fluid's block state.
        if (level.method_8320(placement.pos()).method_27852(class_2246.field_31037)) {
            level.method_8501(
                    placement.pos(),
                    placement.waterlogged() ? class_3612.field_15910.method_15785().method_15759() : class_2246.field_10124.method_9564()
            );
        }
    }

    private static class_2680 buildLightState(boolean waterlogged) {
        class_2680 state = class_2246.field_31037.method_9564().method_11657(class_6089.field_31187, LIGHT_LEVEL);
        // Guarded so that field_12508 is set only on a state that has it.
        if (state.method_28498(class_2741.field_12508)) {
            state = state.method_11657(class_2741.field_12508, waterlogged);
        }
        return state;
    }

    /**
     * Equality includes waterlogged so tickPlayer sees a flag change; key() drops the flag so
     * placements at one spot share a single count.
     */
    private record LightPlacement(class_5321<class_1937> dimension, class_2338 pos, boolean waterlogged) {
        private PlacementKey key() {
            return new PlacementKey(dimension, pos);
        }
    }

    private record PlacementKey(class_5321<class_1937> dimension, class_2338 pos) {
    }
}
