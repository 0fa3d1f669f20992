/*
 * Keeps one knockback attribute modifier, under a fixed identifier, in step with the VIGILANCE
 * enchantment on each online player's chest slot, and checks it again at the end of every server
 * tick. tickPlayer removes the modifier when the config is null or disabled, when the sprint rule
 * applies, or when the level is zero. Otherwise it recomputes the value from the config. Every
 * path removes the same ID before any add, so these methods never stack a second copy.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1304;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_6880;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

public final class VigilanceEffectHandler {
	private static final class_2960 VIGILANCE_MODIFIER_ID = class_2960.method_60655("merchants_spark", "vigilance_knockback_resistance");
	private static VigilanceConfig CONFIG;

	private VigilanceEffectHandler() {}

	public static void init() {
		CONFIG = VigilanceConfig.load(FabricLoader.getInstance().getConfigDir());

		ServerTickEvents.END_SERVER_TICK.register(server -> {
			for (class_3222 player : server.method_3760().method_14571()) {
				tickPlayer(player);
			}
		});
	}

	private static void tickPlayer(class_3222 player) {
		if (CONFIG == null || !CONFIG.enabled) {
			removeModifier(player);
			return;
		}
		if (CONFIG.disableWhenSprinting && player.method_5624()) {
			removeModifier(player);
			return;
		}

		class_1799 chestplate = player.method_6118(class_1304.field_6174);
		int level = getVigilanceLevel(chestplate);
		if (level <= 0) {
			removeModifier(player);
			return;
		}

		double value;
		// With knockbackImmunity the value is 1.0. Otherwise it is 1 minus the clamped multiplier,
		// so 0.25 gives 0.75 and anything above 1 gives 0, which applyModifier treats as removal.
		if (CONFIG.knockbackImmunity) {
			value = 1.0D;
		} else {
			double multiplier = Math.clamp(CONFIG.knockbackMultiplier, 0.0D, 1.0D);
			value = 1.0D - multiplier;
		}

		applyModifier(player, value);
	}

	/**
	 * Returns the level of the first entry that matches VIGILANCE, or 0 for an empty stack or when
	 * nothing matches. The given default component covers stacks that have no enchantments.
	 */
	private static int getVigilanceLevel(class_1799 stack) {
		if (stack.method_7960()) return 0;
		class_9304 enchants = stack.method_58695(class_9334.field_49633, class_9304.field_49385);
		for (class_6880<class_1887> enchant : enchants.method_57534()) {
			if (enchant.method_40225(ModEnchantments.VIGILANCE)) {
				return enchants.method_57536(enchant);
			}
		}
		return 0;
	}

	private static void applyModifier(class_3222 player, double value) {
		class_1324 instance = player.method_5996(class_5134.field_23718);
		// A player with no such attribute instance is left unchanged.
		if (instance == null) return;

		// Removing first stops a second modifier being added under an ID that is still present
		// from the previous tick. A non-positive value leaves it removed.
		instance.method_6200(VIGILANCE_MODIFIER_ID);
		if (value > 0.0D) {
			instance.method_26835(new class_1322(VIGILANCE_MODIFIER_ID, value, class_1322.class_1323.field_6328));
		}
	}

	private static void removeModifier(class_3222 player) {
		class_1324 instance = player.method_5996(class_5134.field_23718);
		if (instance == null) return;
		instance.method_6200(VIGILANCE_MODIFIER_ID);
	}
}
