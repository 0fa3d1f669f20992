// Stand-in for Minecraft's UniformLootNumberProvider (host, not rebuilt): a number drawn evenly between min and max.
package net.minecraft;

public final class class_5662 implements class_5658 {
	private final float min;
	private final float max;

	private class_5662(float min, float max) {
		this.min = min;
		this.max = max;
	}

	public static class_5662 method_32462(float min, float max) {
		return new class_5662(min, max);
	}

	@Override
	public float nextFloat(class_47 context) {
		// Unlike Minecraft, a max below min does not give min.
		return this.min + context.method_294().method_43057() * (this.max - this.min);
	}

	@Override
	public int nextInt(class_47 context) {
		int low = Math.round(this.min);
		int high = Math.round(this.max);
		return high <= low ? low : low + context.method_294().method_43048(high - low + 1);
	}
}
