// Stand-in for Minecraft's BlockRotation (host, not rebuilt): quarter-turn rotations about the vertical axis.
package net.minecraft;

public enum class_2470 {
	field_11467(0),
	field_11463(1),
	field_11464(2),
	field_11465(3);

	private static final class_2350[] CLOCKWISE = {class_2350.field_11043, class_2350.field_11034, class_2350.field_11035, class_2350.field_11039};
	private final int quarterTurns;

	class_2470(int quarterTurns) {
		this.quarterTurns = quarterTurns;
	}

	/** Rotates a rotation index out of fullTurn steps (e.g. a 16-step banner/sign rotation). */
	public int method_10502(int rotation, int fullTurn) {
		return Math.floorMod(rotation + fullTurn * this.quarterTurns / 4, fullTurn);
	}

	public class_2350 method_10503(class_2350 direction) {
		for (int i = 0; i < 4; i++) {
			if (CLOCKWISE[i] == direction) return CLOCKWISE[(i + this.quarterTurns) % 4];
		}
		return direction;
	}
}
