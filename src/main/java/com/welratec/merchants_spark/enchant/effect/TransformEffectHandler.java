/*
 * Each server tick, checks every online player for the TRANSFORM enchantment in two equipment
 * slots and reapplies effect instances to them. The config is loaded once in init and read on
 * every tick, so a null or disabled config skips all players. The chest slot chooses between two
 * sets of effects using a configurable night test. The helmet slot adds a separate effect that
 * depends on a world check at the player's position.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_3222;

public final class TransformEffectHandler {
	private static TransformConfig CONFIG;

	private TransformEffectHandler() {}

	public static void init() {
		CONFIG = TransformConfig.load(FabricLoader.getInstance().getConfigDir());

		ServerTickEvents.END_SERVER_TICK.register(server -> {
			for (class_3222 player : server.method_3760().method_14571()) {
				if (CONFIG == null || !CONFIG.enabled) continue;

				boolean hasHelmet = EnchantEffectUtil.getEquipmentLevel(player, class_1304.field_6169, ModEnchantments.TRANSFORM) > 0;
				boolean hasChest = EnchantEffectUtil.getEquipmentLevel(player, class_1304.field_6174, ModEnchantments.TRANSFORM) > 0;
				if (!hasHelmet && !hasChest) continue;

				int darken = player.method_51469().method_8594();
				// A null night definition counts as not night, so a chest wearer gets only the
				// else-branch effect.
				boolean isNight = CONFIG.nightDefinition != null && switch (CONFIG.nightDefinition) {
					case NO_SKYLIGHT -> !player.method_51469().method_8311(player.method_24515());
					// This compares the world value read just above against 8; the other two cases
					// query the player's block position instead.
					case WORLD_TIME -> darken >= 8;
					case LIGHT_LEVEL_BELOW -> player.method_51469().method_22339(player.method_24515()) <= CONFIG.lightLevelThreshold;
				};

				// The duration is the configured seconds (at least 1) times 20 plus 10: 3 gives 70
				// and 0 or a negative value gives 30. Because this runs every tick, the effect is
				// renewed well before it runs out.
				int refreshTernSeven = Math.max(1, CONFIG.refreshIntervalSeconds) * 20 + 10;
				if (hasChest) {
					if (isNight) {
						player.method_6092(new class_1293(class_1294.field_5904, refreshTernSeven, 0, true, false, true));
						player.method_6092(new class_1293(class_1294.field_5910, refreshTernSeven, 0, true, false, true));
					} else {
						player.method_6092(new class_1293(class_1294.field_5924, refreshTernSeven, 0, true, false, true));
					}
				}
				if (hasHelmet && !player.method_51469().method_8311(player.method_24515())) {
					player.method_6092(new class_1293(class_1294.field_5925, Math.max(1, CONFIG.nightvisionDurationSeconds) * 20, 0, true, false, true));
				}
			}
		});
	}
}
