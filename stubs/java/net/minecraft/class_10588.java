// Stand-in for Minecraft's PigVariants (host, not rebuilt): registry keys of the vanilla variants.
package net.minecraft;

public final class class_10588 {
	public static final class_5321<class_10586> field_55696 = of("temperate");
	public static final class_5321<class_10586> field_55697 = of("warm");
	public static final class_5321<class_10586> field_55698 = of("cold");

	private class_10588() {
	}

	private static class_5321<class_10586> of(String path) {
		return class_5321.method_29179(class_7924.field_55883, class_2960.method_60656(path));
	}
}
