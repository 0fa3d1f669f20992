// Stand-in for Minecraft's Raid (host, not rebuilt): a started raid and its bad-omen level.
package net.minecraft;

public class class_3765 {
	private final class_2338 center;
	private int badOmenLevel;

	public class_3765(class_2338 center, int badOmenLevel) {
		this.center = center;
		this.badOmenLevel = badOmenLevel;
	}

	public void method_35211(int level) {
		this.badOmenLevel = level;
	}

	public int badOmenLevel() {
		return badOmenLevel;
	}

	public class_2338 center() {
		return center;
	}
}
