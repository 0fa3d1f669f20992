/*
 * Runs the Feather enchantment on the server each tick. For every player with it in slot
 * field_6166, it keeps a 40-tick status effect topped up and rescales downward velocity while
 * falling. A per-player on/off flag, flipped when a FeatherTogglePayload arrives, and the loaded
 * FeatherConfig gate all of this. Three static maps keyed by player UUID carry state between
 * ticks. init must run once before any of it, since it loads CONFIG and registers both the payload
 * receiver and the tick callback.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;
import com.welratec.merchants_spark.net.payload.FeatherTogglePayload;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class FeatherEffectHandler {

    private static FeatherConfig CONFIG;
    /**
     * Most negative vertical velocity written during the current fall; for example -0.4, then
     * -0.7, then -0.6 keeps -0.7. Removed on landing, when the toggle turns off, or when the
     * effect does not apply.
     */
    private static final Map<UUID, Double> LAST_FALL_SPEED = new HashMap<>();
    /**
     * Per-player toggle. An absent entry counts as on, and the tick loop seeds each online player
     * with true.
     */
    private static final Map<UUID, Boolean> ENABLED = new HashMap<>();
    /**
     * Vertical speed set on the previous falling tick, per player.
     */
    private static final Map<UUID, Double> PREVIOUS_FALL_Y = new HashMap<>();

    private FeatherEffectHandler() {
    }

    public static void init() {
        CONFIG = FeatherConfig.load(FabricLoader.getInstance().getConfigDir());

        ServerPlayNetworking.registerGlobalReceiver(
                FeatherTogglePayload.ID,
                (payload, context) -> context.server().execute(() -> toggle(context.player()))
        );

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (class_3222 player : server.method_3760().method_14571()) {
                ENABLED.putIfAbsent(player.method_5667(), true);
                // With CONFIG null or disabled, the player's fall record is dropped and nothing
                // else happens. An effect already given is not removed and is left to its
                // remaining duration.
                if (CONFIG == null || !CONFIG.enabled) {
                    LAST_FALL_SPEED.remove(player.method_5667());
                    continue;
                }

                int level = EnchantEffectUtil.getEquipmentLevel(player, class_1304.field_6166, ModEnchantments.FEATHER);

                // Skips players with no Feather level or with the toggle off. When
                // disableInRainOrWater is set, it also skips them while method_5799 is true or the
                // world's method_8520 check at their block position is true.
                if (
                        level <= 0 || !ENABLED.getOrDefault(player.method_5667(), true) ||(
                        CONFIG.disableInRainOrWater
                                && (player.method_5799() || player.method_51469().method_8520(player.method_24515()))
                )
                ) {
                    LAST_FALL_SPEED.remove(player.method_5667());
                    continue;
                }

                // The effect is re-sent every tick with duration 40, so its remaining time is
                // refilled each tick while the enchantment applies. A negative
                // slowFallingAmplifier is clamped to 0.
                player.method_6092(new class_1293(
                        class_1294.field_5906,
                        40,
                        Math.max(0, CONFIG.slowFallingAmplifier),
                        true,
                        false,
                        true
                ));

                class_243 velocity = player.method_18798();
                // Only a player for whom method_24828 is false and who is moving down is adjusted.
                // Rising in the air leaves both fall maps as they are.
                if (!player.method_24828() && velocity.field_1351 < 0.0d) {
                    double adjustedY = velocity.field_1351;
                    // Holding jump slows the descent, sneaking speeds it up.
                    if (player.method_63562().comp_3163()) {
                        adjustedY *= CONFIG.glideMultiplier;
                    }
                    // Sneaking scales only the downward speed gained since the previous tick, so it
                    // does not compound; with jump also held it applies after the glide multiplier.
                    if (player.method_5715() || player.method_63562().comp_3164()) {
                        // Example with diveMultiplier 1.5: previous -0.5 and current -0.6 give
                        // -0.5 + (-0.1 × 1.5) = -0.65, which is lower, so -0.65 is used. A current
                        // of -0.4 gives -0.35, and Math.min keeps -0.4, so this step never slows
                        // the fall.
                        double previousY = PREVIOUS_FALL_Y.getOrDefault(player.method_5667(), 0.0d);
                        adjustedY = Math.min(adjustedY, previousY + (adjustedY - previousY) * CONFIG.diveMultiplier);
                    }

                    player.method_18800(velocity.field_1352, adjustedY, velocity.field_1350);
                    // Storing the adjusted value makes the next tick's dive step measure only the
                    // speed gained since this write.
                    PREVIOUS_FALL_Y.put(player.method_5667(), adjustedY);
                    LAST_FALL_SPEED.put(player.method_5667(), Math.min(LAST_FALL_SPEED.getOrDefault(player.method_5667(), 0.0d), adjustedY));
                } else if (player.method_24828()) {
                    LAST_FALL_SPEED.remove(player.method_5667());
                }
            }
        });
    }

    /**
     * Treats an absent flag as on, so the first call turns Feather off. Turning it off clears the
     * fall record. The player is sent the text "Feather: ON" or "Feather: OFF".
     */
    public static void toggle(class_3222 player) {
        if (player == null) return;

        boolean enabled = !ENABLED.getOrDefault(player.method_5667(), true);
        ENABLED.put(player.method_5667(), enabled);
        if (!enabled) {
            LAST_FALL_SPEED.remove(player.method_5667());
        }

        player.method_7353(
                class_2561.method_43470("Feather: " + (enabled ? "ON" : "OFF")),
                false
        );
    }
}
