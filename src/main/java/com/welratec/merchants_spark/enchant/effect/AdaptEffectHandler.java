/*
 * Applies the Adapt step-height bonus on the server. On each server tick, every player from
 * server.method_3760().method_14571() gets a step-height attribute modifier, or has it removed,
 * based on AdaptConfig and the Adapt level of the stack read as boots. The static ENABLED map
 * holds each player's on/off flag by UUID. It is set to true the first tick a player is seen, and
 * an AdaptTogglePayload flips it through toggle. init must be called once to load the config and
 * register both the receiver and the tick hook.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;
import com.welratec.merchants_spark.net.payload.AdaptTogglePayload;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1304;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_6880;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

public final class AdaptEffectHandler {
    private static final class_2960 ADAPT_STEP_HEIGHT_MODIFIER_ID =
            class_2960.method_60655("merchants_spark", "adapt_step_height_bonus");

    /**
     * The receiver hands toggle to server.execute, so toggle and the tick hook update this map
     * from the same queue.
     */
    private static final Map<UUID, Boolean> ENABLED = new HashMap<>();
    private static AdaptConfig CONFIG;

    private AdaptEffectHandler() {
    }

    public static void init() {
        CONFIG = AdaptConfig.load(FabricLoader.getInstance().getConfigDir());

        ServerPlayNetworking.registerGlobalReceiver(AdaptTogglePayload.ID, (payload, context) -> {
            context.server().execute(() -> toggle(context.player()));
        });

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (class_3222 player : server.method_3760().method_14571()) {
                // A player seen for the first time starts ON, and toggle then reads a stored
                // value.
                ENABLED.putIfAbsent(player.method_5667(), true);
                tickPlayer(player);
            }
        });
    }

    public static void toggle(class_3222 player) {
        if (player == null) {
            return;
        }

        // Flips the stored flag: true becomes OFF. An absent entry reads as false and becomes ON.
        boolean enabled = !ENABLED.getOrDefault(player.method_5667(), false);
        ENABLED.put(player.method_5667(), enabled);

        // Clears the bonus at once. If the flag is now ON, the next tick adds it back.
        removeStepHeightModifier(player);

        player.method_7353(
                class_2561.method_43470("Adapt: " + (enabled ? "ON" : "OFF")),
                false
        );

        if (CONFIG != null && CONFIG.debugLog) {
            System.out.println("[Merchants Spark] Adapt toggled for "
                    + player.method_5477().getString()
                    + " -> " + (enabled ? "ON" : "OFF"));
        }
    }

    private static void tickPlayer(class_3222 player) {
        if (CONFIG == null || !CONFIG.enabled) {
            removeStepHeightModifier(player);
            return;
        }

        // Defaults to true for an absent entry, matching the putIfAbsent done before each tick.
        boolean enabled = ENABLED.getOrDefault(player.method_5667(), true);
        if (!enabled) {
            removeStepHeightModifier(player);
            return;
        }

        if (CONFIG.disableWhenSneaking && player.method_5715()) {
            removeStepHeightModifier(player);
            return;
        }

        if (CONFIG.disableInWater && player.method_5799()) {
            removeStepHeightModifier(player);
            return;
        }

        class_1799 boots = player.method_6118(class_1304.field_6166);
        int level = getAdaptLevel(boots);

        if (level <= 0) {
            removeStepHeightModifier(player);
            return;
        }

        // Same scaling as the client handler: at 1.0 per level, level 4 gives 4.0, capped to 3.0
        // by default.
        double totalStepHeight = Math.min(
                Math.max(0.0D, CONFIG.stepHeightPerLevelBlocks) * level,
                Math.max(0.0D, CONFIG.maxStepHeight)
        );

        applyStepHeightModifier(player, totalStepHeight);

        // Prints once per tick for every active player while debugLog is on.
        if (CONFIG.debugLog) {
            System.out.println("[Merchants Spark] Adapt active for "
                    + player.method_5477().getString()
                    + " level=" + level
                    + " stepHeight=" + totalStepHeight);
        }
    }

    private static void applyStepHeightModifier(class_3222 player, double totalStepHeight) {
        class_1324 attr = player.method_5996(class_5134.field_47761);
        if (attr == null) {
            return;
        }

        // Removed before re-adding so the new bonus replaces last tick's instead of stacking.
        attr.method_6200(ADAPT_STEP_HEIGHT_MODIFIER_ID);

        // The bonus is the total minus 0.6, e.g. 3.0 → +2.4.
        double bonus = Math.max(0.0D, totalStepHeight - 0.6D);
        // Unlike the client handler, the fixed 0.6 ignores the attribute's current value. A total
        // of 0.5 adds nothing.
        if (bonus > 0.0D) {
            attr.method_26835(new class_1322(
                    ADAPT_STEP_HEIGHT_MODIFIER_ID,
                    bonus,
                    class_1322.class_1323.field_6328
            ));
        }
    }

    private static void removeStepHeightModifier(class_3222 player) {
        class_1324 attr = player.method_5996(class_5134.field_47761);
        if (attr == null) {
            return;
        }

        attr.method_6200(ADAPT_STEP_HEIGHT_MODIFIER_ID);
    }

    private static int getAdaptLevel(class_1799 stack) {
        if (stack.method_7960()) {
            return 0;
        }

        class_9304 enchants = stack.method_58695(
                class_9334.field_49633,
                class_9304.field_49385
        );

        for (class_6880<class_1887> entry : enchants.method_57534()) {
            if (entry.method_40225(ModEnchantments.ADAPT)) {
                return enchants.method_57536(entry);
            }
        }

        return 0;
    }
}
