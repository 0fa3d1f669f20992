// Stand-in for Minecraft's Fluids (host, not rebuilt): the vanilla fluids.
package net.minecraft;

public final class class_3612 {
	public static final class_3611 field_15906 = new class_3611("empty", "", false);
	public static final class_3611 field_15910 = new class_3611("water", "water", true);
	public static final class_3611 field_15909 = new class_3611("flowing_water", "water", false);
	public static final class_3611 field_15908 = new class_3611("lava", "lava", true);
	public static final class_3611 field_15907 = new class_3611("flowing_lava", "lava", false);

	static {
		// registered in the fluid registry so the data pack's fluid tags (minecraft:water, minecraft:lava) name them
		class_2378<class_3611> registry = class_7923.staticRegistry(class_5321.method_29180(class_2960.method_60656("fluid")));
		class_2378.method_10230(registry, class_2960.method_60656("empty"), field_15906);
		class_2378.method_10230(registry, class_2960.method_60656("water"), field_15910);
		class_2378.method_10230(registry, class_2960.method_60656("flowing_water"), field_15909);
		class_2378.method_10230(registry, class_2960.method_60656("lava"), field_15908);
		class_2378.method_10230(registry, class_2960.method_60656("flowing_lava"), field_15907);
	}

	private class_3612() {
	}
}
