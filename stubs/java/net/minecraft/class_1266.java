// Stand-in for Minecraft's LocalDifficulty (host, not rebuilt): the regional difficulty at a position.
package net.minecraft;

public class class_1266 {
	private final float localDifficulty;

	public class_1266(float localDifficulty) {
		this.localDifficulty = localDifficulty;
	}

	public float value() {
		return localDifficulty;
	}
}
