// Stand-in for Minecraft's EnchantmentTags (host, not rebuilt): the tag keys this mod reads; members come from the data pack.
package net.minecraft;

public final class class_9636 {
	private static final class_5321<class_2378<class_1887>> REGISTRY = class_7924.field_41265;
	public static final class_6862<class_1887> field_51551 = class_6862.method_40092(REGISTRY, class_2960.method_60654("minecraft:curse"));

	private class_9636() {
	}
}
