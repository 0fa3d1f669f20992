// Stand-in for Minecraft's Window (host, not rebuilt): the game window's scaled size and the keys held down.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_1041 {
	private final Set<Integer> down = new HashSet<>();
	/**
	 * Fixed here; Minecraft's follows the real window size and GUI scale.
	 */
	private int width = 640;
	private int height = 360;

	public boolean isKeyDown(int key) {
		return this.down.contains(key);
	}

	/** A key went down or up in the window: it is held until released, and the key bindings on it hear it. */
	public void onKey(int key, boolean down) {
		if (down) {
			this.down.add(key);
		} else {
			this.down.remove(key);
		}
		class_304.onKey(key, down);
	}

	public int width() {
		return this.width;
	}

	public int height() {
		return this.height;
	}
}
