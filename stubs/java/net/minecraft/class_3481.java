// Stand-in for Minecraft's BlockTags (host, not rebuilt): the tag keys this mod reads; members come from the data pack.
package net.minecraft;

public final class class_3481 {
	private static final class_5321<class_2378<class_2248>> REGISTRY = class_7924.field_41254;
	public static final class_6862<class_2248> field_15494 = class_6862.method_40092(REGISTRY, class_2960.method_60654("minecraft:wooden_doors"));
	public static final class_6862<class_2248> field_15503 = class_6862.method_40092(REGISTRY, class_2960.method_60654("minecraft:leaves"));
	public static final class_6862<class_2248> field_16584 = class_6862.method_40092(REGISTRY, class_2960.method_60654("minecraft:fences"));
	public static final class_6862<class_2248> field_23062 = class_6862.method_40092(REGISTRY, class_2960.method_60654("minecraft:gold_ores"));
	public static final class_6862<class_2248> field_28988 = class_6862.method_40092(REGISTRY, class_2960.method_60654("minecraft:iron_ores"));
	public static final class_6862<class_2248> field_29195 = class_6862.method_40092(REGISTRY, class_2960.method_60654("minecraft:copper_ores"));

	private class_3481() {
	}
}
