// Stand-in for Minecraft's ParrotEntity (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_1453 {
	public static class class_7989 {
	}
}
