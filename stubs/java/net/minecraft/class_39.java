// Stand-in for Minecraft's LootTables (host, not rebuilt): keys of the vanilla loot tables the mod names.
package net.minecraft;

public final class class_39 {
	public static final class_5321<class_52> field_24050 = key("chests/ruined_portal");
	public static final class_5321<class_52> field_274 = key("chests/end_city_treasure");
	public static final class_5321<class_52> field_38438 = key("chests/ancient_city");
	public static final class_5321<class_52> field_43353 = key("archaeology/desert_well");
	public static final class_5321<class_52> field_43354 = key("archaeology/desert_pyramid");
	public static final class_5321<class_52> field_43356 = key("archaeology/ocean_ruin_warm");
	public static final class_5321<class_52> field_43357 = key("archaeology/ocean_ruin_cold");
	public static final class_5321<class_52> field_44648 = key("archaeology/trail_ruins_common");
	public static final class_5321<class_52> field_44649 = key("archaeology/trail_ruins_rare");
	public static final class_5321<class_52> field_472 = key("chests/abandoned_mineshaft");
	public static final class_5321<class_52> field_484 = key("chests/woodland_mansion");
	public static final class_5321<class_52> field_665 = key("chests/shipwreck_treasure");
	public static final class_5321<class_52> field_683 = key("chests/stronghold_library");
	public static final class_5321<class_52> field_803 = key("chests/jungle_temple");
	public static final class_5321<class_52> field_842 = key("chests/stronghold_corridor");
	public static final class_5321<class_52> field_854 = key("gameplay/fishing/treasure");
	public static final class_5321<class_52> field_885 = key("chests/desert_pyramid");
	public static final class_5321<class_52> field_16748 = key("chests/village/village_plains_house");
	public static final class_5321<class_52> field_16749 = key("chests/village/village_taiga_house");
	public static final class_5321<class_52> field_16752 = key("chests/village/village_desert_house");
	public static final class_5321<class_52> field_16753 = key("chests/village/village_savanna_house");
	public static final class_5321<class_52> field_16754 = key("chests/village/village_snowy_house");

	private class_39() {
	}

	private static class_5321<class_52> key(String path) {
		return class_5321.method_29179(class_7924.field_50079, class_2960.method_60656(path));
	}
}
