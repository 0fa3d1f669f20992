// Stand-in for Minecraft's BiomeCoords (host, not rebuilt): biome (quarter) to block coordinate conversion.
package net.minecraft;

public final class class_5742 {
	private class_5742() {
	}

	public static int method_33101(int biomeCoord) {
		return biomeCoord << 2;
	}
}
