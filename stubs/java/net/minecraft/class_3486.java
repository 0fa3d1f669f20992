// Stand-in for Minecraft's FluidTags (host, not rebuilt): the tag keys this mod reads; members come from the data pack.
package net.minecraft;

public final class class_3486 {
	private static final class_5321<class_2378<class_3611>> REGISTRY = class_5321.method_29180(class_2960.method_60656("fluid"));
	public static final class_6862<class_3611> field_15517 = class_6862.method_40092(REGISTRY, class_2960.method_60654("minecraft:water"));
	public static final class_6862<class_3611> field_15518 = class_6862.method_40092(REGISTRY, class_2960.method_60654("minecraft:lava"));

	private class_3486() {
	}
}
