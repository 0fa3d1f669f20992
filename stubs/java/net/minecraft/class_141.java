// Stand-in for Minecraft's SetCountLootFunction (host, not rebuilt): sets the dropped count from a number provider.
package net.minecraft;

public final class class_141 extends class_120 {
	private final class_5658 count;

	private class_141(class_5658 count) {
		this.count = count;
	}

	public static class_120.class_121 method_621(class_5658 count) {
		return () -> new class_141(count);
	}

	@Override
	class_1799 apply(class_1799 stack, class_47 context) {
		stack.method_7939(this.count.nextInt(context));
		return stack;
	}
}
