// Stand-in for Minecraft's InputUtil (host, not rebuilt): key types and the pressed-key test on a window.
package net.minecraft;

public class class_3675 {
	public static boolean method_15987(class_1041 window, int key) {
		return window.isKeyDown(key);
	}

	public enum class_307 {
		field_1668
	}
}
