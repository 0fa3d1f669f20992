// Stand-in for Minecraft's Window (host, not rebuilt): the game window's scaled size and the keys held down.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_1041 {
	private final Set<Integer> down = new HashSet<>();
	private int width = 640;
	private int height = 360;

	public boolean isKeyDown(int key) {
		return this.down.contains(key);
	}

	public int width() {
		return this.width;
	}

	public int height() {
		return this.height;
	}
}
