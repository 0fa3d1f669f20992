/*
 * Lets the WARD enchantment on a player's head slot cancel incoming projectile damage by chance,
 * through Fabric's ALLOW_DAMAGE hook: returning false cancels the damage and true lets it through.
 * The checks run in order: player target, projectile source, attacker rules, level, per-player
 * cooldown, then the random roll. Only a successful roll starts the cooldown, reflects damage to a
 * living attacker and discards the direct entity.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1676;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8103;

public final class WardEffectHandler {
	private static WardConfig CONFIG;
	/**
	 * Maps a player UUID to the game time when Ward may trigger again. Entries here are
	 * overwritten but never removed.
	 */
	private static final Map<UUID, Long> COOLDOWNS = new HashMap<>();

	private WardEffectHandler() {}

	public static void init() {
		CONFIG = WardConfig.load(FabricLoader.getInstance().getConfigDir());

		ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
			if (!CONFIG.enabled || !(entity instanceof class_3222 player)) return true;

			class_3218 world = player.method_51469();
			class_1297 direct = source.method_5526();
			class_1297 attacker = source.method_5529();

			boolean isProjectile = direct instanceof class_1676 || source.method_48789(class_8103.field_42247);
			if (!isProjectile) return true;
			if (CONFIG.onlyPlayerProjectiles && !(attacker instanceof class_3222)) return true;
			if (!CONFIG.allowAgainstMobs && attacker instanceof class_1309 && !(attacker instanceof class_3222)) return true;

			int level = EnchantEffectUtil.getEquipmentLevel(player, class_1304.field_6169, ModEnchantments.WARD);
			if (level <= 0) return true;

			long gameTime = world.method_75260();
			long ready = COOLDOWNS.getOrDefault(player.method_5667(), 0L);
			if (ready > gameTime) return true;

			// Level 7 with five entries clamps to index 4 (chance 0.25), and level 0 or below
			// would clamp to 0. An empty list gives a chance of 0.
			int idx = Math.max(0, Math.min(level - 1, CONFIG.cancelChanceByLevel.size() - 1));
			double chance = CONFIG.cancelChanceByLevel.isEmpty() ? 0.0 : CONFIG.cancelChanceByLevel.get(idx);
			if (world.method_8409().method_43058() >= chance) return true;

			// The cooldown is the seconds times 20 added to the current game time. 3 seconds at
			// time 1000 makes Ward ready again at 1060, and negative seconds count as 0.
			COOLDOWNS.put(player.method_5667(), gameTime + Math.max(0, CONFIG.cooldownSeconds) * 20L);

			if (attacker instanceof class_1309 living) {
				living.method_64397(world, living.method_48923().method_48818(player), CONFIG.reflectDamage);
			}
			if (direct != null) direct.method_31472();
			return false;
		});
	}
}
