// Stand-in for Minecraft's ZombieNautilusVariants (host, not rebuilt): registry keys of the vanilla variants.
package net.minecraft;

public final class class_12321 {
	public static final class_5321<class_12319> field_64370 = of("temperate");
	public static final class_5321<class_12319> field_64371 = of("warm");

	private class_12321() {
	}

	private static class_5321<class_12319> of(String path) {
		return class_5321.method_29179(class_7924.field_64475, class_2960.method_60656(path));
	}
}
