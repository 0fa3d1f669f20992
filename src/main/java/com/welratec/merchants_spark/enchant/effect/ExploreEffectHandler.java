/*
 * Server side of the explore effect. Every server tick, each online player with the enchantment in
 * the class_1304.field_6166 slot may turn the block below them into the configured block, with a
 * chance of a reward item. ENABLED holds each player's toggle (default on) and is flipped by
 * ExploreTogglePayload packets. LAST_STEP remembers the last position rolled, so each block gives
 * one roll. The packet receiver hands toggle to server.execute so the maps are changed on the
 * server thread.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;
import com.welratec.merchants_spark.net.payload.ExploreTogglePayload;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public final class ExploreEffectHandler {
    /**
     * Keyed by player UUID; nothing in this class removes entries.
     */
    private static final Map<UUID, Boolean> ENABLED = new HashMap<>();
    /**
     * Cleared whenever the effect is off or the enchantment is missing, so the first step after it
     * returns always gets a roll.
     */
    private static final Map<UUID, class_2338> LAST_STEP = new HashMap<>();
    private static ExploreConfig CONFIG;

    private ExploreEffectHandler() {
    }

    public static void init() {
        CONFIG = ExploreConfig.load(FabricLoader.getInstance().getConfigDir());

        ServerPlayNetworking.registerGlobalReceiver(ExploreTogglePayload.ID, (payload, context) -> context.server().execute(() -> toggle(context.player())));

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (class_3222 player : server.method_3760().method_14571()) {
                // Stores a default of on before ticking, so toggle and getOrDefault read a stored
                // value.
                ENABLED.putIfAbsent(player.method_5667(), true);
                tickPlayer(player);
            }
        });
    }

    /**
     * A missing flag counts as on, so the first toggle turns the effect off. Turning it off also
     * clears LAST_STEP, and the player is sent an "Explore: ON" or "Explore: OFF" message.
     */
    public static void toggle(class_3222 player) {
        if (player == null) {
            return;
        }
        boolean enabled = !ENABLED.getOrDefault(player.method_5667(), true);
        ENABLED.put(player.method_5667(), enabled);
        if (!enabled) {
            LAST_STEP.remove(player.method_5667());
        }
        player.method_7353(class_2561.method_43470("Explore: " + (enabled ? "ON" : "OFF")), false);
    }

    private static void tickPlayer(class_3222 player) {
        if (CONFIG == null || !CONFIG.enabled || !ENABLED.getOrDefault(player.method_5667(), true)) {
            LAST_STEP.remove(player.method_5667());
            return;
        }
        // The level only gates the effect; the chance does not grow with it.
        int enchantLevel = EnchantEffectUtil.getEquipmentLevel(player, class_1304.field_6166, ModEnchantments.EXPLORE);
        if (enchantLevel <= 0) {
            LAST_STEP.remove(player.method_5667());
            return;
        }
        // When method_24828 is false, the tick returns without touching LAST_STEP, so landing back
        // on the same block does not give a new roll.
        if (!player.method_24828()) {
            return;
        }
        if (CONFIG.sneakDisables && player.method_5715()) {
            return;
        }

        // Only roll once per block stepped onto.
        class_2338 blockPos = player.method_24515().method_10074();
        class_2338 last = LAST_STEP.get(player.method_5667());
        if (blockPos.equals(last)) {
            return;
        }
        // Stored before the chance roll, so a failed roll still uses up that block.
        LAST_STEP.put(player.method_5667(), blockPos.method_10062());

        // With 0.35, a roll of 0.2 goes on and 0.5 stops here.
        if (player.method_59922().method_43058() >= CONFIG.chancePerStep) {
            return;
        }

        class_2680 state = player.method_51469().method_8320(blockPos);
        if (!isAllowed(state, CONFIG.allowedBlocksToConvert)) {
            return;
        }

        class_2338 above = blockPos.method_10084();
        // Nothing changes unless the block above passes method_26215.
        if (!player.method_51469().method_8320(above).method_26215()) {
            return;
        }

        // An unparsable id, or one not in the registry, falls back to class_2246.field_10194.
        class_2248 replacement = resolveBlock(CONFIG.convertToBlock);
        class_2680 replacementState = replacement.method_9564();
        // A block that already is the replacement is left alone and gives no reward.
        if (state.method_27852(replacement)) {
            return;
        }
        player.method_51469().method_8501(blockPos, replacementState);

        // A second, independent roll: below 0.15, one class_1802.field_8317 is handed to
        // method_7398 on the player's inventory.
        if (CONFIG.ancientSeeds && (player.method_59922().method_43058() < 0.15)) {
            class_1799 reward = new class_1799(class_1802.field_8317);
            player.method_31548().method_7398(reward);
        }
    }

    /**
     * The first matching entry wins, and blank or unparsable entries are skipped. For example,
     * '#minecraft:dirt' tests tag membership, while 'minecraft:grass_block' tests the block
     * itself.
     */
    private static boolean isAllowed(class_2680 state, List<String> entries) {
        if (entries == null || entries.isEmpty()) {
            return state.method_27852(class_2246.field_10219);
        }
        for (String entry : entries) {
            if (entry == null || entry.isBlank()) {
                continue;
            }
            // Entries starting with '#' name a block tag.
            if (entry.startsWith("#")) {
                class_2960 id = class_2960.method_12829(entry.substring(1));
                if (id != null && state.method_26164(class_6862.method_40092(class_7924.field_41254, id))) {
                    return true;
                }
            } else {
                class_2960 id = class_2960.method_12829(entry);
                if (id != null && state.method_27852(class_7923.field_41175.method_63535(id))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static class_2248 resolveBlock(String idString) {
        class_2960 id = class_2960.method_12829(idString);
        if (id == null) {
            return class_2246.field_10194;
        }
        if (!class_7923.field_41175.method_10250(id)) {
            return class_2246.field_10194;
        }
        return class_7923.field_41175.method_63535(id);
    }
}
