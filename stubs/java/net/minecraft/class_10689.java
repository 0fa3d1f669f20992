// Stand-in for Minecraft's FrogVariants (host, not rebuilt): registry keys of the vanilla variants.
package net.minecraft;

public final class class_10689 {
	public static final class_5321<class_7106> field_56278 = of("temperate");
	public static final class_5321<class_7106> field_56279 = of("warm");
	public static final class_5321<class_7106> field_56280 = of("cold");

	private class_10689() {
	}

	private static class_5321<class_7106> of(String path) {
		return class_5321.method_29179(class_7924.field_41272, class_2960.method_60656(path));
	}
}
