// Stand-in for Minecraft's TropicalFishEntity (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_1474 {
	public static class class_1475 {
	}
}
