// Stand-in for Minecraft's MathHelper (host, not rebuilt): the plain math helpers this mod uses.
package net.minecraft;

public final class class_3532 {
	private class_3532() {
	}

	public static int method_15340(int v, int min, int max) {
		return Math.min(Math.max(v, min), max);
	}

	public static float method_15363(float v, float min, float max) {
		return v < min ? min : Math.min(v, max);
	}

	public static double method_15350(double v, double min, double max) {
		return v < min ? min : Math.min(v, max);
	}

	public static double method_15349(double y, double x) {
		return Math.atan2(y, x);
	}

	/**
	 * Exact cosine in this stub; Minecraft's MathHelper uses a lookup table, so results can differ
	 * slightly.
	 */
	public static float method_15362(float v) {
		return (float) Math.cos(v);
	}

	// Wraps an angle in degrees into [-180, 180).
	public static float method_15393(float degrees) {
		float d = degrees % 360.0F;
		if (d >= 180.0F) {
			d -= 360.0F;
		}
		if (d < -180.0F) {
			d += 360.0F;
		}
		return d;
	}

	public static int method_15386(float v) {
		return (int) Math.ceil(v);
	}

	public static double method_16436(double delta, double start, double end) {
		return start + delta * (end - start);
	}
}
