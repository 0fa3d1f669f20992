// Stand-in for Minecraft's TooltipComponent (host, not rebuilt): one part of an item tooltip, measured and drawn.
package net.minecraft;

public interface class_5684 {
	int method_32661(class_327 textRenderer);

	int method_32664(class_327 textRenderer);

	default boolean method_62003() {
		return false;
	}

	default void method_32666(class_327 textRenderer, int x, int y, int width, int height, class_332 context) {
	}
}
