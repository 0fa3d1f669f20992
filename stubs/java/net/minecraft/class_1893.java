// Stand-in for Minecraft's Enchantments (host, not rebuilt): keys of the vanilla enchantments the mod names.
package net.minecraft;

public final class class_1893 {
	public static final class_5321<class_1887> field_9098 = key("quick_charge");
	public static final class_5321<class_1887> field_9099 = key("silk_touch");
	public static final class_5321<class_1887> field_9108 = key("multishot");
	public static final class_5321<class_1887> field_9129 = key("feather_falling");
	public static final class_5321<class_1887> field_9130 = key("fortune");

	private class_1893() {
	}

	/**
	 * The vanilla enchantments the mod names (plus the ones class_1890 reads by id), built with their vanilla
	 * definitions, for the server to put in the enchantment registry next to the data-pack ones.
	 */
	public static java.util.Map<class_5321<class_1887>, class_1887> vanillaEnchantments() {
		java.util.Map<class_5321<class_1887>, class_1887> result = new java.util.LinkedHashMap<>();
		class_6885<class_1792> mining = items("wooden_pickaxe", "stone_pickaxe", "iron_pickaxe", "golden_pickaxe", "diamond_pickaxe", "netherite_pickaxe",
				"wooden_shovel", "stone_shovel", "iron_shovel", "golden_shovel", "diamond_shovel", "netherite_shovel",
				"wooden_axe", "stone_axe", "iron_axe", "golden_axe", "diamond_axe", "netherite_axe",
				"wooden_hoe", "stone_hoe", "iron_hoe", "golden_hoe", "diamond_hoe", "netherite_hoe", "shears");
		class_6885<class_1792> crossbow = items("crossbow");
		class_6885<class_1792> boots = items("leather_boots", "chainmail_boots", "iron_boots", "golden_boots", "diamond_boots", "netherite_boots");
		result.put(field_9099, define(field_9099, mining, 1, 1, class_1887.method_58440(15), class_1887.method_58440(65), 8, class_9274.field_49217));
		result.put(field_9130, define(field_9130, mining, 2, 3, class_1887.method_58441(15, 9), class_1887.method_58441(65, 9), 4, class_9274.field_49217));
		result.put(field_9129, define(field_9129, boots, 5, 4, class_1887.method_58441(5, 6), class_1887.method_58441(11, 6), 2, class_9274.field_49220));
		result.put(field_9108, define(field_9108, crossbow, 2, 1, class_1887.method_58440(20), class_1887.method_58440(50), 4, class_9274.field_49217));
		result.put(field_9098, define(field_9098, crossbow, 5, 3, class_1887.method_58441(12, 20), class_1887.method_58440(50), 2, class_9274.field_49217, class_9274.field_49218));
		return result;
	}

	/**
	 * Builds weight, levels, costs, anvil cost, slots and supported items only; unlike Minecraft's
	 * definitions, these carry no effect components and no exclusive set, so nothing here makes
	 * silk touch and fortune exclude each other.
	 */
	private static class_1887 define(class_5321<class_1887> key, class_6885<class_1792> items, int weight, int maxLevel, class_1887.class_9426 min, class_1887.class_9426 max, int anvilCost, class_9274... slots) {
		return class_1887.method_60030(class_1887.method_58442(items, weight, maxLevel, min, max, anvilCost, slots)).method_60060(key.method_29177());
	}

	private static class_6885<class_1792> items(String... paths) {
		java.util.List<class_6880<class_1792>> entries = new java.util.ArrayList<>();
		class_1802.field_8162.method_7882();
		for (String path : paths) {
			class_7923.field_41178.method_10223(class_2960.method_60656(path)).ifPresent(entries::add);
		}
		return class_6885.method_40242(entries);
	}

	private static class_5321<class_1887> key(String path) {
		return class_5321.method_29179(class_7924.field_41265, class_2960.method_60656(path));
	}
}
