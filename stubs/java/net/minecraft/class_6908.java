// Stand-in for Minecraft's BiomeTags (host, not rebuilt): the tag keys this mod reads; members come from the data pack.
package net.minecraft;

/**
 * Only eight of Minecraft's biome tag keys are declared here, while the real class has many more.
 */
public final class class_6908 {
	private static final class_5321<class_2378<class_1959>> REGISTRY = class_7924.field_41236;
	public static final class_6862<class_1959> field_36508 = class_6862.method_40092(REGISTRY, class_2960.method_60654("minecraft:is_deep_ocean"));
	public static final class_6862<class_1959> field_36509 = class_6862.method_40092(REGISTRY, class_2960.method_60654("minecraft:is_ocean"));
	public static final class_6862<class_1959> field_36511 = class_6862.method_40092(REGISTRY, class_2960.method_60654("minecraft:is_river"));
	public static final class_6862<class_1959> field_36513 = class_6862.method_40092(REGISTRY, class_2960.method_60654("minecraft:is_badlands"));
	public static final class_6862<class_1959> field_36515 = class_6862.method_40092(REGISTRY, class_2960.method_60654("minecraft:is_taiga"));
	public static final class_6862<class_1959> field_36516 = class_6862.method_40092(REGISTRY, class_2960.method_60654("minecraft:is_jungle"));
	public static final class_6862<class_1959> field_36517 = class_6862.method_40092(REGISTRY, class_2960.method_60654("minecraft:is_forest"));
	public static final class_6862<class_1959> field_37392 = class_6862.method_40092(REGISTRY, class_2960.method_60654("minecraft:is_savanna"));

	private class_6908() {
	}
}
