// Stand-in for Minecraft's RegistryKeys (host, not rebuilt): the keys of the registries this mod names.
package net.minecraft;

public final class class_7924 {
	public static final class_5321<class_2378<class_52>> field_50079 = class_5321.method_29180(class_2960.method_60656("loot_table"));
	public static final class_5321<class_2378<class_8110>> field_42534 = class_5321.method_29180(class_2960.method_60656("damage_type"));
	public static final class_5321<class_2378<class_1792>> field_41197 = class_5321.method_29180(class_2960.method_60656("item"));
	public static final class_5321<class_2378<class_1535>> field_41209 = class_5321.method_29180(class_2960.method_60656("painting_variant"));
	public static final class_5321<class_2378<class_1937>> field_41223 = class_5321.method_29180(class_2960.method_60656("dimension"));
	public static final class_5321<class_2378<class_3852>> field_41234 = class_5321.method_29180(class_2960.method_60656("villager_profession"));
	public static final class_5321<class_2378<class_3854>> field_41235 = class_5321.method_29180(class_2960.method_60656("villager_type"));
	public static final class_5321<class_2378<class_1959>> field_41236 = class_5321.method_29180(class_2960.method_60656("worldgen/biome"));
	public static final class_5321<class_2378<class_2582>> field_41252 = class_5321.method_29180(class_2960.method_60656("banner_pattern"));
	public static final class_5321<class_2378<class_2248>> field_41254 = class_5321.method_29180(class_2960.method_60656("block"));
	public static final class_5321<class_2378<class_7375>> field_41259 = class_5321.method_29180(class_2960.method_60656("cat_variant"));
	public static final class_5321<class_2378<class_1887>> field_41265 = class_5321.method_29180(class_2960.method_60656("enchantment"));
	public static final class_5321<class_2378<class_1299<?>>> field_41266 = class_5321.method_29180(class_2960.method_60656("entity_type"));
	public static final class_5321<class_2378<class_7106>> field_41272 = class_5321.method_29180(class_2960.method_60656("frog_variant"));
	public static final class_5321<class_2378<class_7444>> field_41275 = class_5321.method_29180(class_2960.method_60656("instrument"));
	public static final class_5321<class_2378<class_8054>> field_42083 = class_5321.method_29180(class_2960.method_60656("trim_material"));
	public static final class_5321<class_2378<class_1761>> field_44688 = class_5321.method_29180(class_2960.method_60656("item_group"));
	public static final class_5321<class_2378<class_9346>> field_49772 = class_5321.method_29180(class_2960.method_60656("wolf_variant"));
	public static final class_5321<class_2378<class_10586>> field_55883 = class_5321.method_29180(class_2960.method_60656("pig_variant"));
	public static final class_5321<class_2378<class_10731>> field_56510 = class_5321.method_29180(class_2960.method_60656("cow_variant"));
	public static final class_5321<class_2378<class_10756>> field_56596 = class_5321.method_29180(class_2960.method_60656("chicken_variant"));
	public static final class_5321<class_2378<class_12319>> field_64475 = class_5321.method_29180(class_2960.method_60656("zombie_nautilus_variant"));

	private class_7924() {
	}
}
