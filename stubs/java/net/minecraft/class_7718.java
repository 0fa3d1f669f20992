// Stand-in for Minecraft's RotationPropertyHelper (host, not rebuilt): yaw to the 16-step rotation property.
package net.minecraft;

public final class class_7718 {
	private class_7718() {
	}

	public static int method_45479(float yaw) {
		return Math.round(yaw * 16.0F / 360.0F) & 15;
	}
}
