// Stand-in for Minecraft's DamageTypeTags (host, not rebuilt): the tag keys this mod reads; members come from the data pack.
package net.minecraft;

public final class class_8103 {
	private static final class_5321<class_2378<class_8110>> REGISTRY = class_5321.method_29180(class_2960.method_60656("damage_type"));
	public static final class_6862<class_8110> field_42246 = class_6862.method_40092(REGISTRY, class_2960.method_60654("minecraft:is_fire"));
	public static final class_6862<class_8110> field_42247 = class_6862.method_40092(REGISTRY, class_2960.method_60654("minecraft:is_projectile"));

	private class_8103() {
	}
}
