// Stand-in for Minecraft's EntityAttribute (host, not rebuilt): a named attribute with default and bounds.
package net.minecraft;

public class class_1320 {
	private final String translationKey;
	private final double fallback;
	private final double min;
	private final double max;

	public class_1320(String translationKey, double fallback, double min, double max) {
		this.translationKey = translationKey;
		this.fallback = fallback;
		this.min = min;
		this.max = max;
	}

	public double method_6228() {
		return this.fallback;
	}

	public double method_6165(double value) {
		// Always clamps, NaN to min; Minecraft's base attribute returns the value unchanged.
		return Double.isNaN(value) ? this.min : Math.max(this.min, Math.min(this.max, value));
	}
}
