// Stand-in for Minecraft's Items (host, not rebuilt): the vanilla items this mod names, registered under their vanilla ids.
package net.minecraft;

import java.util.Optional;

/**
 * Registers a chosen set of vanilla items under minecraft ids, building each from small settings
 * helpers; unlike Minecraft's Items, which registers every vanilla item, any item left out here
 * does not exist.
 */
public final class class_1802 {
	// Remainder items made first so the drinks and stews below can point at them.
	private static final class_1792 GLASS_BOTTLE_FOR_REMAINDER;
	private static final class_1792 BOWL_FOR_REMAINDER;
	private static final class_9886 GOLD_TOOLS = class_9886.golden();
	// Red dye, for class_1769.method_7803.
	static final class_1792 RED_DYE;

	public static final class_1792 field_8162;
	public static final class_1792 field_22019;
	public static final class_1792 field_8107;
	public static final class_1792 field_8077;
	public static final class_1792 field_8309;
	public static final class_1792 field_8606;
	public static final class_1792 field_8324;
	public static final class_1792 field_8529;
	public static final class_1792 field_8102;
	public static final class_1792 field_8428;
	public static final class_1792 field_8313;
	public static final class_1792 field_8873;
	public static final class_1792 field_8283;
	public static final class_1792 field_8218;
	public static final class_1792 field_20412;
	public static final class_1792 field_8857;
	public static final class_1792 field_27022;
	public static final class_1792 field_8399;
	public static final class_1792 field_8566;
	public static final class_1792 field_8477;
	public static final class_1792 field_8556;
	public static final class_1792 field_8285;
	public static final class_1792 field_8058;
	public static final class_1792 field_8805;
	public static final class_1792 field_8527;
	public static final class_1792 field_8348;
	public static final class_1792 field_8377;
	public static final class_1792 field_8250;
	public static final class_1792 field_63389;
	public static final class_1792 field_8802;
	public static final class_1792 field_8831;
	public static final class_1792 field_8357;
	public static final class_1792 field_8613;
	public static final class_1792 field_8878;
	public static final class_1792 field_8687;
	public static final class_1792 field_8598;
	public static final class_1792 field_8287;
	public static final class_1792 field_8711;
	public static final class_1792 field_8471;
	public static final class_1792 field_8814;
	public static final class_1792 field_8378;
	public static final class_1792 field_8469;
	public static final class_1792 field_8601;
	public static final class_1792 field_8825;
	public static final class_1792 field_8753;
	public static final class_1792 field_8678;
	public static final class_1792 field_8862;
	public static final class_1792 field_8303;
	public static final class_1792 field_8416;
	public static final class_1792 field_8335;
	public static final class_1792 field_8322;
	public static final class_1792 field_63388;
	public static final class_1792 field_8845;
	public static final class_1792 field_8110;
	public static final class_1792 field_8054;
	public static final class_1792 field_28656;
	public static final class_1792 field_20417;
	public static final class_1792 field_8239;
	public static final class_1792 field_8475;
	public static final class_1792 field_8660;
	public static final class_1792 field_8523;
	public static final class_1792 field_8743;
	public static final class_1792 field_8609;
	public static final class_1792 field_8396;
	public static final class_1792 field_8403;
	public static final class_1792 field_8699;
	public static final class_1792 field_63387;
	public static final class_1792 field_8371;
	public static final class_1792 field_17532;
	public static final class_1792 field_8759;
	public static final class_1792 field_8719;
	public static final class_1792 field_55711;
	public static final class_1792 field_8370;
	public static final class_1792 field_8577;
	public static final class_1792 field_8267;
	public static final class_1792 field_8570;
	public static final class_1792 field_8150;
	public static final class_1792 field_49814;
	public static final class_1792 field_46250;
	public static final class_1792 field_22025;
	public static final class_1792 field_22030;
	public static final class_1792 field_22028;
	public static final class_1792 field_22027;
	public static final class_1792 field_22026;
	public static final class_1792 field_22029;
	public static final class_1792 field_22024;
	public static final class_1792 field_22023;
	public static final class_1792 field_63390;
	public static final class_1792 field_22022;
	public static final class_1792 field_8537;
	public static final class_1792 field_54603;
	public static final class_1792 field_54602;
	public static final class_1792 field_54607;
	public static final class_1792 field_8249;
	public static final class_1792 field_43195;
	public static final class_1792 field_8880;
	public static final class_1792 field_8574;
	public static final class_1792 field_8662;
	public static final class_1792 field_46249;
	public static final class_1792 field_8308;
	public static final class_1792 field_8725;
	public static final class_1792 field_8619;
	public static final class_1792 field_17527;
	public static final class_1792 field_8511;
	public static final class_1792 field_8868;
	public static final class_1792 field_8255;
	public static final class_1792 field_8602;
	public static final class_1792 field_8398;
	public static final class_1792 field_8436;
	public static final class_1792 field_28652;
	public static final class_1792 field_8105;
	public static final class_1792 field_8062;
	public static final class_1792 field_8431;
	public static final class_1792 field_8387;
	public static final class_1792 field_8776;
	public static final class_1792 field_63385;
	public static final class_1792 field_8528;
	public static final class_1792 field_8276;
	public static final class_1792 field_22420;
	public static final class_1792 field_8087;
	public static final class_1792 field_8288;
	public static final class_1792 field_17523;
	public static final class_1792 field_8317;
	public static final class_1792 field_8791;
	public static final class_1792 field_8406;
	public static final class_1792 field_8167;
	public static final class_1792 field_8647;
	public static final class_1792 field_8876;
	public static final class_1792 field_63384;
	public static final class_1792 field_8091;
	public static final class_1792 field_8674;
	public static final class_1792 field_8360;

	static {
		field_8162 = register("air", new class_1747(id("air"), settings("air").method_63685()));
		// In Minecraft the glass bottle, arrows, bow, crossbow, fishing rod, shears, fire charge,
		// lead, experience bottle, mace, shield and writable and written books use their own item
		// classes with their own use actions; here they are plain items, so using them does only
		// what the base item does.
		field_8469 = register("glass_bottle", new class_1792(settings("glass_bottle")));
		GLASS_BOTTLE_FOR_REMAINDER = field_8469;
		field_8428 = register("bowl", new class_1792(settings("bowl")));
		BOWL_FOR_REMAINDER = field_8428;
		// Minecraft makes the ancient debris item fireproof; this one is not.
		field_22019 = register("ancient_debris", new class_1747(id("ancient_debris"), settings("ancient_debris").method_63685()));
		field_8107 = register("arrow", new class_1792(settings("arrow")));
		field_8077 = register("barrier", new class_1747(id("barrier"), settings("barrier").method_63685()));
		field_8309 = register("beetroot_seeds", new class_1747(id("beetroots"), settings("beetroot_seeds")));
		field_8606 = register("bone", new class_1792(settings("bone")));
		field_8324 = register("bone_meal", new class_1752(settings("bone_meal")));
		field_8529 = register("book", new class_1792(settings("book")));
		field_8102 = register("bow", new class_1792(settings("bow").method_7895(384)));
		field_8313 = register("chainmail_boots", new class_1792(armor(settings("chainmail_boots").method_7895(195), class_1304.field_6166, 1.0, 0.0, 0.0)));
		field_8873 = register("chainmail_chestplate", new class_1792(armor(settings("chainmail_chestplate").method_7895(240), class_1304.field_6174, 5.0, 0.0, 0.0)));
		field_8283 = register("chainmail_helmet", new class_1792(armor(settings("chainmail_helmet").method_7895(165), class_1304.field_6169, 2.0, 0.0, 0.0)));
		field_8218 = register("chainmail_leggings", new class_1792(armor(settings("chainmail_leggings").method_7895(225), class_1304.field_6172, 4.0, 0.0, 0.0)));
		field_20412 = register("cobblestone", new class_1747(id("cobblestone"), settings("cobblestone").method_63685()));
		field_8857 = register("comparator", new class_1747(id("comparator"), settings("comparator").method_63685()));
		field_27022 = register("copper_ingot", new class_1792(settings("copper_ingot")));
		field_8399 = register("crossbow", new class_1792(settings("crossbow").method_7895(465)));
		field_8566 = register("daylight_detector", new class_1747(id("daylight_detector"), settings("daylight_detector").method_63685()));
		field_8477 = register("diamond", new class_1792(settings("diamond")));
		field_8556 = register("diamond_axe", new class_1792(tool("diamond_axe", class_9886.field_52588, 5.0, -3.0)));
		field_8285 = register("diamond_boots", new class_1792(armor(settings("diamond_boots").method_7895(429), class_1304.field_6166, 3.0, 2.0, 0.0)));
		field_8058 = register("diamond_chestplate", new class_1792(armor(settings("diamond_chestplate").method_7895(528), class_1304.field_6174, 8.0, 2.0, 0.0)));
		field_8805 = register("diamond_helmet", new class_1792(armor(settings("diamond_helmet").method_7895(363), class_1304.field_6169, 3.0, 2.0, 0.0)));
		field_8527 = register("diamond_hoe", new class_1792(tool("diamond_hoe", class_9886.field_52588, -3.0, 0.0)));
		field_8348 = register("diamond_leggings", new class_1792(armor(settings("diamond_leggings").method_7895(495), class_1304.field_6172, 6.0, 2.0, 0.0)));
		field_8377 = register("diamond_pickaxe", new class_1792(tool("diamond_pickaxe", class_9886.field_52588, 1.0, -2.8)));
		field_8250 = register("diamond_shovel", new class_1792(tool("diamond_shovel", class_9886.field_52588, 1.5, -3.0)));
		field_63389 = register("diamond_spear", new class_1792(settings("diamond_spear").toolStandIn(class_9886.field_52588)));
		field_8802 = register("diamond_sword", new class_1792(settings("diamond_sword").method_66333(class_9886.field_52588, 3.0F, -2.4F)));
		field_8831 = register("dirt", new class_1747(id("dirt"), settings("dirt").method_63685()));
		field_8357 = register("dispenser", new class_1747(id("dispenser"), settings("dispenser").method_63685()));
		// Minecraft also gives dragon's breath a glass bottle as crafting remainder; none is set
		// here.
		field_8613 = register("dragon_breath", new class_1792(settings("dragon_breath").method_7894(class_1814.field_8907)));
		field_8878 = register("dropper", new class_1747(id("dropper"), settings("dropper").method_63685()));
		field_8687 = register("emerald", new class_1792(settings("emerald")));
		field_8598 = register("enchanted_book", new class_1792(settings("enchanted_book").method_7889(1).method_7894(class_1814.field_8907).method_57349(class_9334.field_49643, class_9304.field_49385).method_57349(class_9334.field_49641, true)));
		field_8287 = register("experience_bottle", new class_1792(settings("experience_bottle").method_7894(class_1814.field_8907)));
		field_8711 = register("fermented_spider_eye", new class_1792(settings("fermented_spider_eye")));
		field_8471 = register("fern", new class_1747(id("fern"), settings("fern").method_63685()));
		field_8814 = register("fire_charge", new class_1792(settings("fire_charge")));
		field_8378 = register("fishing_rod", new class_1792(settings("fishing_rod").method_7895(64)));
		field_8601 = register("glowstone_dust", new class_1792(settings("glowstone_dust")));
		field_8825 = register("golden_axe", new class_1792(tool("golden_axe", GOLD_TOOLS, 6.0, -3.0)));
		field_8753 = register("golden_boots", new class_1792(armor(settings("golden_boots").method_7895(91), class_1304.field_6166, 1.0, 0.0, 0.0)));
		field_8678 = register("golden_chestplate", new class_1792(armor(settings("golden_chestplate").method_7895(112), class_1304.field_6174, 5.0, 0.0, 0.0)));
		field_8862 = register("golden_helmet", new class_1792(armor(settings("golden_helmet").method_7895(77), class_1304.field_6169, 2.0, 0.0, 0.0)));
		field_8303 = register("golden_hoe", new class_1792(tool("golden_hoe", GOLD_TOOLS, 0.0, -3.0)));
		field_8416 = register("golden_leggings", new class_1792(armor(settings("golden_leggings").method_7895(105), class_1304.field_6172, 3.0, 0.0, 0.0)));
		field_8335 = register("golden_pickaxe", new class_1792(tool("golden_pickaxe", GOLD_TOOLS, 1.0, -2.8)));
		field_8322 = register("golden_shovel", new class_1792(tool("golden_shovel", GOLD_TOOLS, 1.5, -3.0)));
		field_63388 = register("golden_spear", new class_1792(settings("golden_spear").toolStandIn(GOLD_TOOLS)));
		field_8845 = register("golden_sword", new class_1792(settings("golden_sword").method_66333(GOLD_TOOLS, 3.0F, -2.4F)));
		field_8110 = register("gravel", new class_1747(id("gravel"), settings("gravel").method_63685()));
		field_8054 = register("gunpowder", new class_1792(settings("gunpowder")));
		field_28656 = register("hanging_roots", new class_1747(id("hanging_roots"), settings("hanging_roots").method_63685()));
		field_20417 = register("honey_bottle", new class_1792(settings("honey_bottle").method_7889(16).method_57349(class_9334.field_50075, new class_4174(6, 1.2F, true)).method_57349(class_9334.field_53964, class_10128.field_53780).method_62834(GLASS_BOTTLE_FOR_REMAINDER)));
		field_8239 = register("hopper", new class_1747(id("hopper"), settings("hopper").method_63685()));
		field_8475 = register("iron_axe", new class_1792(tool("iron_axe", class_9886.field_52587, 6.0, -3.1)));
		field_8660 = register("iron_boots", new class_1792(armor(settings("iron_boots").method_7895(195), class_1304.field_6166, 2.0, 0.0, 0.0)));
		field_8523 = register("iron_chestplate", new class_1792(armor(settings("iron_chestplate").method_7895(240), class_1304.field_6174, 6.0, 0.0, 0.0)));
		field_8743 = register("iron_helmet", new class_1792(armor(settings("iron_helmet").method_7895(165), class_1304.field_6169, 2.0, 0.0, 0.0)));
		field_8609 = register("iron_hoe", new class_1792(tool("iron_hoe", class_9886.field_52587, -2.0, -1.0)));
		field_8396 = register("iron_leggings", new class_1792(armor(settings("iron_leggings").method_7895(225), class_1304.field_6172, 5.0, 0.0, 0.0)));
		field_8403 = register("iron_pickaxe", new class_1792(tool("iron_pickaxe", class_9886.field_52587, 1.0, -2.8)));
		field_8699 = register("iron_shovel", new class_1792(tool("iron_shovel", class_9886.field_52587, 1.5, -3.0)));
		field_63387 = register("iron_spear", new class_1792(settings("iron_spear").toolStandIn(class_9886.field_52587)));
		field_8371 = register("iron_sword", new class_1792(settings("iron_sword").method_66333(class_9886.field_52587, 3.0F, -2.4F)));
		field_17532 = register("kelp", new class_1747(id("kelp"), settings("kelp").method_63685()));
		field_8759 = register("lapis_lazuli", new class_1792(settings("lapis_lazuli")));
		field_8719 = register("lead", new class_1792(settings("lead")));
		field_55711 = register("leaf_litter", new class_1747(id("leaf_litter"), settings("leaf_litter").method_63685()));
		field_8370 = register("leather_boots", new class_1792(armor(settings("leather_boots").method_7895(65), class_1304.field_6166, 1.0, 0.0, 0.0)));
		field_8577 = register("leather_chestplate", new class_1792(armor(settings("leather_chestplate").method_7895(80), class_1304.field_6174, 3.0, 0.0, 0.0)));
		field_8267 = register("leather_helmet", new class_1792(armor(settings("leather_helmet").method_7895(55), class_1304.field_6169, 1.0, 0.0, 0.0)));
		field_8570 = register("leather_leggings", new class_1792(armor(settings("leather_leggings").method_7895(75), class_1304.field_6172, 2.0, 0.0, 0.0)));
		field_8150 = register("lingering_potion", new class_1803(settings("lingering_potion").method_7889(1).method_57349(class_9334.field_49651, class_1844.field_49274)));
		field_49814 = register("mace", new class_1792(settings("mace").method_7895(500).method_7894(class_1814.field_8904).attackStandIn(5.0, -3.4, 1)));
		field_46250 = register("melon_seeds", new class_1747(id("melon_stem"), settings("melon_seeds")));
		field_22025 = register("netherite_axe", new class_1792(tool("netherite_axe", class_9886.field_52590, 5.0, -3.0).method_24359()));
		field_22030 = register("netherite_boots", new class_1792(armor(settings("netherite_boots").method_7895(481), class_1304.field_6166, 3.0, 3.0, 0.1).method_24359()));
		field_22028 = register("netherite_chestplate", new class_1792(armor(settings("netherite_chestplate").method_7895(592), class_1304.field_6174, 8.0, 3.0, 0.1).method_24359()));
		field_22027 = register("netherite_helmet", new class_1792(armor(settings("netherite_helmet").method_7895(407), class_1304.field_6169, 3.0, 3.0, 0.1).method_24359()));
		field_22026 = register("netherite_hoe", new class_1792(tool("netherite_hoe", class_9886.field_52590, -4.0, 0.0).method_24359()));
		field_22029 = register("netherite_leggings", new class_1792(armor(settings("netherite_leggings").method_7895(555), class_1304.field_6172, 6.0, 3.0, 0.1).method_24359()));
		field_22024 = register("netherite_pickaxe", new class_1792(tool("netherite_pickaxe", class_9886.field_52590, 1.0, -2.8).method_24359()));
		field_22023 = register("netherite_shovel", new class_1792(tool("netherite_shovel", class_9886.field_52590, 1.5, -3.0).method_24359()));
		field_63390 = register("netherite_spear", new class_1792(settings("netherite_spear").toolStandIn(class_9886.field_52590).method_24359()));
		field_22022 = register("netherite_sword", new class_1792(settings("netherite_sword").method_66333(class_9886.field_52590, 3.0F, -2.4F).method_24359()));
		field_8537 = register("observer", new class_1747(id("observer"), settings("observer").method_63685()));
		field_54603 = register("pale_oak_log", new class_1747(id("pale_oak_log"), settings("pale_oak_log").method_63685()));
		field_54602 = register("pale_oak_sapling", new class_1747(id("pale_oak_sapling"), settings("pale_oak_sapling").method_63685()));
		field_54607 = register("pale_oak_wood", new class_1747(id("pale_oak_wood"), settings("pale_oak_wood").method_63685()));
		field_8249 = register("piston", new class_1747(id("piston"), settings("piston").method_63685()));
		field_43195 = register("pitcher_pod", new class_1747(id("pitcher_crop"), settings("pitcher_pod")));
		field_8880 = register("poppy", new class_1747(id("poppy"), settings("poppy").method_63685()));
		field_8574 = register("potion", new class_1812(settings("potion").method_7889(1).method_57349(class_9334.field_49651, class_1844.field_49274).method_57349(class_9334.field_53964, class_10128.field_53780).method_62834(GLASS_BOTTLE_FOR_REMAINDER)));
		field_8662 = register("prismarine_shard", new class_1792(settings("prismarine_shard")));
		field_46249 = register("pumpkin_seeds", new class_1747(id("pumpkin_stem"), settings("pumpkin_seeds")));
		field_8308 = register("rabbit_stew", new class_1792(food(settings("rabbit_stew").method_7889(1), 10, 12.0F).method_62834(BOWL_FOR_REMAINDER)));
		field_8725 = register("redstone", new class_1747(id("redstone_wire"), settings("redstone")));
		field_8619 = register("repeater", new class_1747(id("repeater"), settings("repeater").method_63685()));
		field_17527 = register("rose_bush", new class_1747(id("rose_bush"), settings("rose_bush").method_63685()));
		// Minecraft's rotten flesh uses its own consumable that may give Hunger; here it gets the
		// same consumable that food() gives every food.
		field_8511 = register("rotten_flesh", new class_1792(food(settings("rotten_flesh"), 4, 0.8F)));
		field_8868 = register("shears", new class_1792(settings("shears").method_7895(238)));
		// Minecraft's shield also has a blocks-attacks component and a repair material; here only
		// the off-hand equippable is set.
		field_8255 = register("shield", new class_1792(settings("shield").method_7895(336).method_57349(class_9334.field_54196, new class_10192(class_1304.field_6171))));
		field_8602 = register("short_grass", new class_1747(id("short_grass"), settings("short_grass").method_63685()));
		field_8398 = register("skeleton_skull", new class_1747(id("skeleton_skull"), settings("skeleton_skull").method_63685()));
		field_8436 = register("splash_potion", new class_1828(settings("splash_potion").method_7889(1).method_57349(class_9334.field_49651, class_1844.field_49274)));
		field_28652 = register("spore_blossom", new class_1747(id("spore_blossom"), settings("spore_blossom").method_63685()));
		field_8105 = register("sticky_piston", new class_1747(id("sticky_piston"), settings("sticky_piston").method_63685()));
		field_8062 = register("stone_axe", new class_1792(tool("stone_axe", class_9886.field_52586, 7.0, -3.2)));
		field_8431 = register("stone_hoe", new class_1792(tool("stone_hoe", class_9886.field_52586, -1.0, -2.0)));
		field_8387 = register("stone_pickaxe", new class_1792(tool("stone_pickaxe", class_9886.field_52586, 1.0, -2.8)));
		field_8776 = register("stone_shovel", new class_1792(tool("stone_shovel", class_9886.field_52586, 1.5, -3.0)));
		field_63385 = register("stone_spear", new class_1792(settings("stone_spear").toolStandIn(class_9886.field_52586)));
		field_8528 = register("stone_sword", new class_1792(settings("stone_sword").method_66333(class_9886.field_52586, 3.0F, -2.4F)));
		field_8276 = register("string", new class_1747(id("tripwire"), settings("string")));
		field_22420 = register("target", new class_1747(id("target"), settings("target").method_63685()));
		field_8087 = register("tipped_arrow", new class_1792(settings("tipped_arrow").method_57349(class_9334.field_49651, class_1844.field_49274)));
		// Minecraft's totem carries a death-protection component; none is set here.
		field_8288 = register("totem_of_undying", new class_1792(settings("totem_of_undying").method_7889(1).method_7894(class_1814.field_8907)));
		field_17523 = register("vine", new class_1747(id("vine"), settings("vine").method_63685()));
		field_8317 = register("wheat_seeds", new class_1747(id("wheat"), settings("wheat_seeds")));
		field_8791 = register("wither_skeleton_skull", new class_1747(id("wither_skeleton_skull"), settings("wither_skeleton_skull").method_63685()));
		field_8406 = register("wooden_axe", new class_1792(tool("wooden_axe", class_9886.field_52585, 6.0, -3.2)));
		field_8167 = register("wooden_hoe", new class_1792(tool("wooden_hoe", class_9886.field_52585, 0.0, -3.0)));
		field_8647 = register("wooden_pickaxe", new class_1792(tool("wooden_pickaxe", class_9886.field_52585, 1.0, -2.8)));
		field_8876 = register("wooden_shovel", new class_1792(tool("wooden_shovel", class_9886.field_52585, 1.5, -3.0)));
		field_63384 = register("wooden_spear", new class_1792(settings("wooden_spear").toolStandIn(class_9886.field_52585)));
		field_8091 = register("wooden_sword", new class_1792(settings("wooden_sword").method_66333(class_9886.field_52585, 3.0F, -2.4F)));
		field_8674 = register("writable_book", new class_1792(settings("writable_book").method_7889(1)));
		field_8360 = register("written_book", new class_1792(settings("written_book").method_7889(16)));
		// Ingots the mod names only by id (repair, beacon payment and upgrade materials in its configs).
		register("iron_ingot", new class_1792(settings("iron_ingot")));
		register("gold_ingot", new class_1792(settings("gold_ingot")));
		register("netherite_ingot", new class_1792(settings("netherite_ingot").method_24359()));
		// The compass a player points at a lodestone (its lodestone tracker component), which a thopter takes its link from.
		register("compass", new CompassItem(settings("compass")));
		register("lodestone", new class_1747(id("lodestone"), settings("lodestone").method_63685()));
		RED_DYE = register("red_dye", new class_1769(class_1767.field_7964, settings("red_dye")));
		// The crops' produce, dropped by their loot tables (carrots and potatoes plant their crop, as wheat seeds do).
		register("wheat", new class_1792(settings("wheat")));
		register("carrot", new class_1747(id("carrots"), settings("carrot")));
		register("potato", new class_1747(id("potatoes"), settings("potato")));
		register("beetroot", new class_1792(settings("beetroot")));
		// Pottery sherds: the mod reads them only through the minecraft:decorated_pot_sherds item tag (Lorehold unlock, sherds bag).
		for (String sherd : new String[] {"angler", "archer", "arms_up", "blade", "brewer", "burn", "danger", "explorer", "flow",
				"friend", "guster", "heart", "heartbreak", "howl", "miner", "mourner", "plenty", "prize", "scrape", "sheaf",
				"shelter", "skull", "snort"}) {
			register(sherd + "_pottery_sherd", new class_1792(settings(sherd + "_pottery_sherd")));
		}
	}

	private class_1802() {
	}

	private static class_2960 id(String path) {
		return class_2960.method_60655("minecraft", path);
	}

	private static class_1792.class_1793 settings(String path) {
		return new class_1792.class_1793().method_63686(class_5321.method_29179(class_7924.field_41197, id(path)));
	}

	private static class_1792.class_1793 food(class_1792.class_1793 settings, int nutrition, float saturation) {
		return settings.method_57349(class_9334.field_50075, new class_4174(nutrition, saturation, false))
				.method_57349(class_9334.field_53964, class_10128.EAT);
	}

	// Armour: worn in its slot, with the armour points, toughness and knockback resistance it gives there.
	private static class_1792.class_1793 armor(class_1792.class_1793 settings, class_1304 slot, double armor, double toughness, double knockbackResistance) {
		// Minecraft's armour settings also set enchantability, a repair material, an equip sound
		// and an asset id; only the slot and the attribute modifiers are set here.
		class_9274 group = class_9274.method_59524(slot);
		class_2960 id = id("armor." + switch (slot) {
			case field_6169 -> "helmet";
			case field_6174 -> "chestplate";
			case field_6172 -> "leggings";
			default -> "boots";
		});
		class_9285.class_9286 modifiers = class_9285.method_57480()
			.method_57487(class_5134.field_23724, new class_1322(id, armor, class_1322.class_1323.field_6328), group);
		if (toughness > 0.0) {
			modifiers.method_57487(class_5134.field_23725, new class_1322(id, toughness, class_1322.class_1323.field_6328), group);
		}
		if (knockbackResistance > 0.0) {
			modifiers.method_57487(class_5134.field_23718, new class_1322(id, knockbackResistance, class_1322.class_1323.field_6328), group);
		}
		return settings.method_57349(class_9334.field_54196, new class_10192(slot)).method_57349(class_9334.field_49636, modifiers.method_57486());
	}

	// Axes, pickaxes, shovels and hoes: attack damage (plus the material's bonus) and speed; a hit wears them by 2.
	private static class_1792.class_1793 tool(String path, class_9886 material, double attackDamage, double attackSpeed) {
		return settings(path).toolStandIn(material).attackStandIn(attackDamage + material.attackDamageBonus(), attackSpeed, 2);
	}

	private static class_1792 register(String path, class_1792 item) {
		return class_2378.method_10230(class_7923.field_41178, id(path), item);
	}

	// The compass: used on a lodestone, it tracks that lodestone's position and dimension.
	private static final class CompassItem extends class_1792 {
		CompassItem(class_1792.class_1793 settings) {
			super(settings);
		}

		@Override
		public class_1269 method_7884(class_1838 context) {
			class_2338 pos = context.method_8037().method_10062();
			if (!context.method_8045().method_8320(pos).method_27852(class_2246.LODESTONE)) {
				return super.method_7884(context);
			}
			class_4208 target = new class_4208(context.method_8045().method_27983(), pos);
			// Minecraft's compass acts only on the server, plays a lock sound, and, outside
			// creative, when the stack holds more than one, splits one off into a new tracking
			// compass given to the player; here the whole stack is changed in every case.
			context.method_8041().method_57379(class_9334.field_49614, new class_9291(Optional.of(target), true));
			return class_1269.field_5812;
		}
	}
}
