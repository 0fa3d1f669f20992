// Stand-in for Minecraft's Heightmap (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_2902 {
	public static class class_2903 {
	}
}
