// Stand-in for Minecraft's ColorHelper (host, not rebuilt): packing and unpacking of ARGB ints.
package net.minecraft;

public final class class_9848 {
	private class_9848() {
	}

	public static int method_61324(int a, int r, int g, int b) {
		return (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | b & 0xFF;
	}

	public static int method_61318(float a, float r, float g, float b) {
		// This stub rounds each channel, but Minecraft floors it: 0.5 gives 128, not 127.
		return method_61324(Math.round(a * 255.0F), Math.round(r * 255.0F), Math.round(g * 255.0F), Math.round(b * 255.0F));
	}

	public static int method_61320(int argb) {
		return argb >>> 24;
	}

	public static int method_61327(int argb) {
		return argb >> 16 & 0xFF;
	}

	public static int method_61329(int argb) {
		return argb >> 8 & 0xFF;
	}

	public static int method_61331(int argb) {
		return argb & 0xFF;
	}
}
