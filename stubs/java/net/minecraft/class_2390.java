// Stand-in for Minecraft's DustParticleEffect (host, not rebuilt): a coloured dust particle of a given scale.
package net.minecraft;

public class class_2390 implements class_2394 {
	private final int color;
	private final float scale;

	public class_2390(int color, float scale) {
		this.color = color;
		// Scale is kept as given, but Minecraft clamps it to the range 0.01 to 4.
		this.scale = scale;
	}

	@Override
	public class_2396<class_2390> method_10295() {
		return class_2398.field_11212;
	}

	public float scale() {
		return scale;
	}

	public int color() {
		return color;
	}

	@Override
	public String toString() {
		return "dust[#" + Integer.toHexString(color) + ", " + scale + "]";
	}
}
