// Stand-in for Minecraft's ItemRenderState (host, not rebuilt): the item a renderer resolved, submitted when drawn.
package net.minecraft;

public class class_10444 {
	public class_1799 stack = class_1799.field_8037;
	public class_811 displayContext;

	public boolean isEmpty() {
		return this.stack.method_7960();
	}

	public void method_65604(class_4587 matrices, class_11659 queue, int light, int overlay, int outlineColor) {
		if (!isEmpty()) {
			queue.recordItem(matrices, String.valueOf(this.stack.method_7909()), light, overlay, outlineColor);
		}
	}
}
