// Stand-in for Minecraft's BundleItem (host, not rebuilt): an item holding bundle contents, with a selected stack.
package net.minecraft;

public class class_5537 extends class_1792 {
	public class_5537(class_1792.class_1793 settings) {
		super(settings);
	}

	public static void method_61637(class_1799 stack, int selectedStackIndex) {
		class_9276 contents = stack.method_58694(class_9334.field_49650);
		if (contents != null) {
			int index = selectedStackIndex >= 0 && selectedStackIndex < contents.method_57426() ? selectedStackIndex : -1;
			stack.method_57379(class_9334.field_49650, contents.withSelected(index));
		}
	}
}
