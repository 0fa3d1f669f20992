// Stand-in for Minecraft's WolfVariants (host, not rebuilt): registry keys of the vanilla variants.
package net.minecraft;

public final class class_9347 {
	public static final class_5321<class_9346> field_49725 = of("pale");
	public static final class_5321<class_9346> field_49726 = of("spotted");
	public static final class_5321<class_9346> field_49727 = of("snowy");
	public static final class_5321<class_9346> field_49728 = of("black");
	public static final class_5321<class_9346> field_49729 = of("ashen");
	public static final class_5321<class_9346> field_49730 = of("rusty");
	public static final class_5321<class_9346> field_49731 = of("woods");
	public static final class_5321<class_9346> field_49732 = of("chestnut");
	public static final class_5321<class_9346> field_49733 = of("striped");

	private class_9347() {
	}

	private static class_5321<class_9346> of(String path) {
		return class_5321.method_29179(class_7924.field_49772, class_2960.method_60656(path));
	}
}
