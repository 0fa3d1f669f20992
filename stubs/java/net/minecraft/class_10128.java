// Stand-in for Minecraft's ConsumableComponents (host, not rebuilt): the shared consumable settings.
package net.minecraft;

public final class class_10128 {
	public static final class_10124 field_53780 = new class_10124(1.6F, class_1839.field_8946, false);
	// Eating, for the vanilla foods in class_1802.
	static final class_10124 EAT = new class_10124(1.6F, class_1839.field_8950, true);

	private class_10128() {
	}
}
