// Stand-in for Minecraft's CatVariants (host, not rebuilt): registry keys of the vanilla variants.
package net.minecraft;

public final class class_10686 {
	public static final class_5321<class_7375> field_56259 = of("tabby");
	public static final class_5321<class_7375> field_56260 = of("black");
	public static final class_5321<class_7375> field_56261 = of("red");
	public static final class_5321<class_7375> field_56262 = of("siamese");
	public static final class_5321<class_7375> field_56263 = of("british_shorthair");
	public static final class_5321<class_7375> field_56264 = of("calico");
	public static final class_5321<class_7375> field_56265 = of("persian");
	public static final class_5321<class_7375> field_56266 = of("ragdoll");
	public static final class_5321<class_7375> field_56267 = of("white");
	public static final class_5321<class_7375> field_56268 = of("jellie");
	public static final class_5321<class_7375> field_56269 = of("all_black");

	private class_10686() {
	}

	private static class_5321<class_7375> of(String path) {
		return class_5321.method_29179(class_7924.field_41259, class_2960.method_60656(path));
	}
}
