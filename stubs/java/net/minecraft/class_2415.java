// Stand-in for Minecraft's BlockMirror (host, not rebuilt): mirroring across the x or z axis.
package net.minecraft;

public enum class_2415 {
	field_11302,
	field_11300,
	field_11301;

	/** Mirrors a rotation index out of fullTurn steps. */
	public int method_10344(int rotation, int fullTurn) {
		int half = fullTurn / 2;
		int r = rotation > half ? rotation - fullTurn : rotation;
		return switch (this) {
			case field_11300 -> Math.floorMod(half - r, fullTurn);
			case field_11301 -> Math.floorMod(fullTurn - r, fullTurn);
			default -> rotation;
		};
	}

	/** The rotation that turns a facing into its mirrored facing. */
	public class_2470 method_10345(class_2350 direction) {
		boolean alongZ = direction == class_2350.field_11043 || direction == class_2350.field_11035;
		boolean alongX = direction == class_2350.field_11039 || direction == class_2350.field_11034;
		if (this == field_11300 && alongZ || this == field_11301 && alongX) return class_2470.field_11464;
		return class_2470.field_11467;
	}
}
