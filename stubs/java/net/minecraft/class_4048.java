// Stand-in for Minecraft's EntityDimensions (host, not rebuilt): width and height of an entity.
package net.minecraft;

public final class class_4048 {
	private final float width;
	private final float height;
	private final boolean fixed;

	public class_4048(float width, float height, boolean fixed) {
		this.width = width;
		this.height = height;
		this.fixed = fixed;
	}

	public static class_4048 method_18384(float width, float height) {
		return new class_4048(width, height, false);
	}

	public class_4048 method_19539(float ratio) {
		return this.fixed || ratio == 1.0F ? this : new class_4048(this.width * ratio, this.height * ratio, false);
	}

	public float width() {
		return this.width;
	}

	public float height() {
		return this.height;
	}
}
