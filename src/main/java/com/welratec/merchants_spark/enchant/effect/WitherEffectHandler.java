/*
 * After a living entity takes positive damage from a different living attacker, reads the WITHER
 * level from the attacker's stack. By a level-scaled chance, it then applies an effect to the
 * target. The AFTER_DAMAGE listener only filters the event. applyEffect uses the config loaded in
 * init to decide the roll, the amplifier and the duration.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;

public final class WitherEffectHandler {
	private static WitherConfig CONFIG;

	private WitherEffectHandler() {}

	public static void init() {
		CONFIG = WitherConfig.load(FabricLoader.getInstance().getConfigDir());

		ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamageTaken, damageTaken, blocked) -> {
			if (!(entity instanceof class_1309 target)) return;
			if (damageTaken <= 0) return;

			class_1297 rawAttacker = source.method_5529();
			// Attackers that are absent or not living are ignored, and so is self-damage.
			if (!(rawAttacker instanceof class_1309 attacker) || attacker == target) return;

			applyEffect(attacker, target);
		});
	}

	private static void applyEffect(class_1309 attacker, class_1309 target) {
		if (CONFIG == null || !CONFIG.enabled) return;

		int level = EnchantEffectUtil.getEnchantmentLevel(attacker.method_6047(), ModEnchantments.WITHER);
		if (level <= 0) return;

		// Player targets are spared unless affectsPlayers is set.
		if (target instanceof class_1657 && !CONFIG.affectsPlayers) return;

		double procChance = Math.clamp(CONFIG.procChancePerLevel * level, 0.0D, 1.0D);
		if (target.method_73183().method_8409().method_43058() >= procChance) return;

		int amplifierIndex = Math.max(0, Math.min(level - 1, CONFIG.amplifierByLevel.size() - 1));
		int amplifier = CONFIG.amplifierByLevel.isEmpty() ? 0 : Math.max(0, CONFIG.amplifierByLevel.get(amplifierIndex));

		// The duration is maxDurationSeconds times 20 with a floor of one second, so 3 gives 60
		// and 0 gives 20. The amplifier comes from the clamped list lookup above.
		target.method_6092(new class_1293(class_1294.field_5920, Math.max(1, CONFIG.maxDurationSeconds) * 20, amplifier));
	}
}
