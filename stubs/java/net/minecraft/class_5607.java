// Stand-in for Minecraft's TexturedModelData (host, not rebuilt): a model definition with its texture size, baked into parts.
package net.minecraft;

public class class_5607 {
	private final class_5609 data;
	private final int textureWidth;
	private final int textureHeight;

	private class_5607(class_5609 data, int textureWidth, int textureHeight) {
		this.data = data;
		this.textureWidth = textureWidth;
		this.textureHeight = textureHeight;
	}

	public static class_5607 method_32110(class_5609 data, int textureWidth, int textureHeight) {
		return new class_5607(data, textureWidth, textureHeight);
	}

	public class_630 method_32109() {
		// Texture size is ignored here, unlike Minecraft, which bakes with it.
		return this.data.method_32111().bake();
	}

	public int textureWidth() {
		return this.textureWidth;
	}

	public int textureHeight() {
		return this.textureHeight;
	}
}
