// Stand-in for Minecraft's ChunkPos (host, not rebuilt): the packed long form of chunk coordinates.
package net.minecraft;

public class class_1923 {
	public static long method_8331(int x, int z) {
		return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32;
	}
}
