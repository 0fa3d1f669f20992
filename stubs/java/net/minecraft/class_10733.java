// Stand-in for Minecraft's CowVariants (host, not rebuilt): registry keys of the vanilla variants.
package net.minecraft;

public final class class_10733 {
	public static final class_5321<class_10731> field_56435 = of("temperate");
	public static final class_5321<class_10731> field_56436 = of("warm");
	public static final class_5321<class_10731> field_56437 = of("cold");

	private class_10733() {
	}

	private static class_5321<class_10731> of(String path) {
		return class_5321.method_29179(class_7924.field_56510, class_2960.method_60656(path));
	}
}
