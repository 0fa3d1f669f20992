/*
 * While the config is enabled, each server tick gives every player with Heroic in slot field_6169
 * status effect field_18980 at amplifier 0 for 220 ticks. init must run before ticking, since the
 * tick callback reads CONFIG without a null check.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_3222;

public final class HeroicEffectHandler {

    private static HeroicConfig CONFIG;

    private HeroicEffectHandler() {
    }

    public static void init() {
        CONFIG = HeroicConfig.load(FabricLoader.getInstance().getConfigDir());

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (class_3222 player : server.method_3760().method_14571()) {
                int level = EnchantEffectUtil.getEquipmentLevel(player, class_1304.field_6169, ModEnchantments.HEROIC);
                if (CONFIG.enabled && level > 0) {
                    // Re-sent every tick, so after the enchantment is removed or the config is
                    // disabled, the effect lasts out its remaining time of at most 220 ticks.
                    player.method_6092(new class_1293(class_1294.field_18980, 220, 0, true, false, true));
                }
            }
        });
    }
}
