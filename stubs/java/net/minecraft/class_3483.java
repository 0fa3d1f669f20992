// Stand-in for Minecraft's EntityTypeTags (host, not rebuilt): the tag keys this mod reads; members come from the data pack.
package net.minecraft;

public final class class_3483 {
	private static final class_5321<class_2378<class_1299<?>>> REGISTRY = class_7924.field_41266;
	public static final class_6862<class_1299<?>> field_19168 = class_6862.method_40092(REGISTRY, class_2960.method_60654("minecraft:raiders"));

	private class_3483() {
	}
}
