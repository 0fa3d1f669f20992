// Stand-in for Minecraft's Heightmap (host, not rebuilt): the heightmap kinds a level answers top heights for.
package net.minecraft;

public final class class_2902 {
	private class_2902() {
	}

	public enum class_2903 {
		// MOTION_BLOCKING_NO_LEAVES: the first position above every block that blocks movement or holds fluid.
		field_13203
	}
}
