// Stand-in for Minecraft's GameOptions (host, not rebuilt): the key bindings and the text background opacity this mod reads.
package net.minecraft;

public class class_315 {
	public final class_304 field_1903 = new class_304("key.jump", class_3675.class_307.field_1668, 32, class_304.class_11900.MOVEMENT);
	private double textBackgroundOpacity = 0.5;
	/** The camera perspective (F5): false in first person, true when the camera is behind or in front of the player. */
	private boolean thirdPerson;

	/** Text background opacity scaled into [0, fallback-range]: the option value times the given maximum. */
	public float method_19343(float fallback) {
		// Minecraft picks fallback or opacity; this scales fallback.
		return (float) (this.textBackgroundOpacity * fallback / 0.5);
	}

	public boolean thirdPerson() {
		return this.thirdPerson;
	}

	public void setThirdPerson(boolean thirdPerson) {
		this.thirdPerson = thirdPerson;
	}
}
