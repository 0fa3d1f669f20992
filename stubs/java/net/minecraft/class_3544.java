// Stand-in for Minecraft's StringHelper (host, not rebuilt): string checks the mod uses.
package net.minecraft;

public final class class_3544 {
	private class_3544() {
	}

	public static boolean method_57181(String text) {
		return text == null || text.isBlank();
	}
}
