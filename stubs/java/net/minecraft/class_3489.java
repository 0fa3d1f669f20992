// Stand-in for Minecraft's ItemTags (host, not rebuilt): the tag keys this mod reads; members come from the data pack.
package net.minecraft;

public final class class_3489 {
	private static final class_5321<class_2378<class_1792>> REGISTRY = class_7924.field_41197;
	public static final class_6862<class_1792> field_15544 = class_6862.method_40092(REGISTRY, class_2960.method_60654("minecraft:wool"));
	public static final class_6862<class_1792> field_42610 = class_6862.method_40092(REGISTRY, class_2960.method_60654("minecraft:decorated_pot_sherds"));
	public static final class_6862<class_1792> field_44591 = class_6862.method_40092(REGISTRY, class_2960.method_60654("minecraft:villager_plantable_seeds"));
	public static final class_6862<class_1792> field_48294 = class_6862.method_40092(REGISTRY, class_2960.method_60654("minecraft:foot_armor"));
	public static final class_6862<class_1792> field_48305 = class_6862.method_40092(REGISTRY, class_2960.method_60654("minecraft:enchantable/weapon"));
	public static final class_6862<class_1792> field_48306 = class_6862.method_40092(REGISTRY, class_2960.method_60654("minecraft:enchantable/mining"));
	public static final class_6862<class_1792> field_48309 = class_6862.method_40092(REGISTRY, class_2960.method_60654("minecraft:enchantable/trident"));
	public static final class_6862<class_1792> field_48311 = class_6862.method_40092(REGISTRY, class_2960.method_60654("minecraft:enchantable/bow"));
	public static final class_6862<class_1792> field_48313 = class_6862.method_40092(REGISTRY, class_2960.method_60654("minecraft:enchantable/crossbow"));
	public static final class_6862<class_1792> field_50109 = class_6862.method_40092(REGISTRY, class_2960.method_60654("minecraft:enchantable/mace"));
	public static final class_6862<class_1792> field_63257 = class_6862.method_40092(REGISTRY, class_2960.method_60654("minecraft:spears"));
	public static final class_6862<class_1792> field_63258 = class_6862.method_40092(REGISTRY, class_2960.method_60654("minecraft:enchantable/melee_weapon"));

	private class_3489() {
	}
}
