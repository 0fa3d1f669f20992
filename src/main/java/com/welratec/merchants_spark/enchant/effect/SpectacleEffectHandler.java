/*
 * Applies the Spectacle enchantment's effects on the server, each listener first checking that the
 * config is loaded and enabled. Pillagers that load already carrying a Spectacle item get a fixed
 * kit. Every server tick rolls debuffs and trips for players by enchanted armour piece. An
 * attacker's Spectacle main-hand item may cancel a hit in ALLOW_DAMAGE or add a second, equal hit
 * in AFTER_DAMAGE. DOUBLE_DAMAGE_GUARD, shared by both damage listeners, keeps that bonus hit from
 * being rolled again.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1604;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1893;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class SpectacleEffectHandler {
	// Attackers currently dealing the bonus hit, so that hit doesn't trigger the effect again
	private static final Set<UUID> DOUBLE_DAMAGE_GUARD = new HashSet<>();

	private static SpectacleConfig CONFIG;

	private SpectacleEffectHandler() {}

	public static void init() {
		CONFIG = SpectacleConfig.load(FabricLoader.getInstance().getConfigDir());

		ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
			// The check looks for Spectacle equipment the pillager already has, and the kit adds a
			// Spectacle crossbow, so a pillager is re-equipped every time it loads.
			if (!(entity instanceof class_1604 pillager) || !(world instanceof class_3218 level)) {
				return;
			}
			if (CONFIG == null || !CONFIG.enabled) {
				return;
			}
			if (!EnchantEffectUtil.hasAnyEquipmentEnchant(pillager, ModEnchantments.SPECTACLE)) {
				return;
			}

			equipSpectaclePillager(level, pillager);
		});

		ServerTickEvents.END_SERVER_TICK.register(server -> {
			if (CONFIG == null || !CONFIG.enabled) {
				return;
			}

			// Armour rolls run only when method_3780() is a multiple of 20, but tickPlayer's
			// leggings check runs on every tick.
			boolean perSecond = server.method_3780() % 20 == 0;
			for (class_3222 player : server.method_3760().method_14571()) {
				tickPlayer(player, perSecond);
			}
		});

		ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
			if (CONFIG == null || !CONFIG.enabled) {
				return true;
			}

			class_1309 attacker = source.method_5529() instanceof class_1309 living ? living : null;
			// Only direct attacks count: method_5529 and method_5526 must be the same living
			// entity. An attacker in the guard is dealing the bonus hit and passes unchanged.
			if (attacker == null || source.method_5526() != attacker || DOUBLE_DAMAGE_GUARD.contains(attacker.method_5667())) {
				return true;
			}

			int level = EnchantEffectUtil.getEnchantmentLevel(attacker.method_6047(), ModEnchantments.SPECTACLE);
			if (level <= 0) {
				return true;
			}

			// Returning false cancels the damage, which happens when the method_43058 roll is
			// below weaponNoDamageChance.
			return attacker.method_73183().method_8409().method_43058() >= CONFIG.weaponNoDamageChance;
		});

		ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamageTaken, damageTaken, blocked) -> {
			if (CONFIG == null || !CONFIG.enabled) {
				return;
			}

			class_1937 world = entity.method_73183();
			if (!(world instanceof class_3218 level)) {
				return;
			}

			class_1309 attacker = source.method_5529() instanceof class_1309 living ? living : null;
			if (attacker == null || source.method_5526() != attacker || DOUBLE_DAMAGE_GUARD.contains(attacker.method_5667())) {
				return;
			}

			int levelValue = EnchantEffectUtil.getEnchantmentLevel(attacker.method_6047(), ModEnchantments.SPECTACLE);
			if (levelValue <= 0 || damageTaken <= 0.0F) {
				return;
			}

			if (attacker.method_73183().method_8409().method_43058() >= CONFIG.weaponDoubleDamageChance) {
				return;
			}

			// The guard entry is removed in finally, so a throwing bonus hit cannot leave this
			// attacker skipped by both listeners.
			DOUBLE_DAMAGE_GUARD.add(attacker.method_5667());
			try {
				// The second hit uses the same damage amount, past the first hit's hurt cooldown, so the total is doubled.
				entity.field_6008 = 0;
				entity.method_64397(level, attacker.method_48923().method_48812(attacker), damageTaken);
			} finally {
				DOUBLE_DAMAGE_GUARD.remove(attacker.method_5667());
			}

			// Each bonus hit costs the held item one extra durability point.
			damageHeldItem(attacker);
		});
	}

	private static void tickPlayer(class_3222 player, boolean perSecond) {
		if (EnchantEffectUtil.getEquipmentLevel(player, class_1304.field_6166, ModEnchantments.SPECTACLE) > 0 && perSecond) {
			if (player.method_59922().method_43058() < (CONFIG.bootsSlownessChancePerMinute / 60.0)) {
				// The duration in seconds is clamped to at least 1, then multiplied by 20, so 10
				// seconds gives 200.
				player.method_6092(new class_1293(class_1294.field_5909, Math.max(1, CONFIG.bootsSlownessDurationSeconds) * 20, 0, true, false, true));
			}
		}

		if (EnchantEffectUtil.getEquipmentLevel(player, class_1304.field_6174, ModEnchantments.SPECTACLE) > 0 && perSecond) {
			if (player.method_59922().method_43058() < (CONFIG.chestplateMiningFatigueChancePerMinute / 60.0)) {
				player.method_6092(new class_1293(class_1294.field_5901, Math.max(1, CONFIG.chestplateMiningFatigueDurationSeconds) * 20, 0, true, false, true));
			}
		}

		if (EnchantEffectUtil.getEquipmentLevel(player, class_1304.field_6169, ModEnchantments.SPECTACLE) > 0 && perSecond) {
			if (player.method_59922().method_43058() < (CONFIG.helmetBlindnessChancePerMinute / 60.0)) {
				player.method_6092(new class_1293(class_1294.field_5919, Math.max(1, CONFIG.helmetBlindnessDurationSeconds) * 20, 0, true, false, true));
			}
		}

		// Unlike the armour checks above, the leggings roll is not limited to once a second and
		// needs method_24828 to be true.
		if (EnchantEffectUtil.getEquipmentLevel(player, class_1304.field_6172, ModEnchantments.SPECTACLE) > 0 && player.method_24828()) {
			double horizontalSpeed = player.method_18798().method_37267();
			// This return ends only the leggings branch, since it is the last check in tickPlayer.
			if (horizontalSpeed < 0.08) {
				return;
			}

			boolean running = player.method_5624();
			double chance = CONFIG.leggingsTripChancePerStepWalk * (running ? CONFIG.leggingsTripChancePerStepRunMultiplier : 1.0);
			if (player.method_59922().method_43058() >= chance) {
				return;
			}

			player.method_7353(class_2561.method_43470("You trip!").method_27692(class_124.field_1061), true);

			int minDrops = running ? CONFIG.leggingsDropCountRunMin : CONFIG.leggingsDropCountWalkMin;
			int maxDrops = running ? CONFIG.leggingsDropCountRunMax : CONFIG.leggingsDropCountWalkMax;
			// The drop count is min plus a random offset whose bound is max − min + 1. Both
			// Math.max calls keep that bound at least 1 and the result at least min, even when max
			// is below min.
			int drops = Math.max(minDrops, minDrops + player.method_59922().method_43048(Math.max(1, maxDrops - minDrops + 1)));

			// Slots are picked from the first 36 at random, and a pick that lands on an empty slot
			// drops nothing, so fewer items than drops may fall.
			int inventorySlots = Math.min(36, player.method_31548().method_5439());
			for (int i = 0; i < drops; i++) {
				int slot = player.method_59922().method_43048(Math.max(1, inventorySlots));
				class_1799 stack = player.method_31548().method_5438(slot);
				if (stack.method_7960()) {
					continue;
				}

				class_1799 dropped = stack.method_46651(1);
				stack.method_7934(1);
				player.method_7329(dropped, false, false);
			}

			player.method_6092(new class_1293(class_1294.field_5909, 20, 0, true, false, true));
		}
	}

	private static void damageHeldItem(class_1309 attacker) {
		class_1799 stack = attacker.method_6047();
		// Only stacks passing method_7963 are touched. Players go through method_71012 with the
		// main hand; other attackers have method_7919 raised by one directly.
		if (!stack.method_7963()) {
			return;
		}

		if (attacker instanceof class_3222 player) {
			stack.method_71012(1, player, class_1268.field_5808);
		} else {
			stack.method_7974(stack.method_7919() + 1);
		}
	}

	/**
	 * Builds a fresh kit on each call and overwrites all five slots, then sets method_5946 to 0.0F
	 * on each of them.
	 */
	private static void equipSpectaclePillager(class_3218 level, class_1604 pillager) {
		class_1799 crossbow = new class_1799(class_1802.field_8399);
		EnchantEffectUtil.addOrUpgradeEnchantment(level, crossbow, ModEnchantments.SPECTACLE, 1);
		EnchantEffectUtil.addOrUpgradeEnchantment(level, crossbow, class_1893.field_9098, 3);
		EnchantEffectUtil.addOrUpgradeEnchantment(level, crossbow, class_1893.field_9108, 1);

		pillager.method_5673(class_1304.field_6173, crossbow);
		pillager.method_5673(class_1304.field_6169, new class_1799(class_1802.field_22027));
		pillager.method_5673(class_1304.field_6174, new class_1799(class_1802.field_22028));
		pillager.method_5673(class_1304.field_6172, new class_1799(class_1802.field_22029));
		pillager.method_5673(class_1304.field_6166, new class_1799(class_1802.field_22030));

		pillager.method_5946(class_1304.field_6173, 0.0F);
		pillager.method_5946(class_1304.field_6169, 0.0F);
		pillager.method_5946(class_1304.field_6174, 0.0F);
		pillager.method_5946(class_1304.field_6172, 0.0F);
		pillager.method_5946(class_1304.field_6166, 0.0F);
	}
}
