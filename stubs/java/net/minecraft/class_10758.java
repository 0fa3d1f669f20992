// Stand-in for Minecraft's ChickenVariants (host, not rebuilt): registry keys of the vanilla variants.
package net.minecraft;

public final class class_10758 {
	public static final class_5321<class_10756> field_56547 = of("temperate");
	public static final class_5321<class_10756> field_56548 = of("warm");
	public static final class_5321<class_10756> field_56549 = of("cold");

	private class_10758() {
	}

	private static class_5321<class_10756> of(String path) {
		return class_5321.method_29179(class_7924.field_56596, class_2960.method_60656(path));
	}
}
