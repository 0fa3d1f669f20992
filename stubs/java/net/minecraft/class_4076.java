// Stand-in for Minecraft's ChunkSectionPos (host, not rebuilt): block to section coordinate conversion.
package net.minecraft;

public final class class_4076 {
	private class_4076() {
	}

	public static int method_18675(int blockCoord) {
		return blockCoord >> 4;
	}
}
