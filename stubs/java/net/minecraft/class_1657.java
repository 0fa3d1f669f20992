// Stand-in for Minecraft's PlayerEntity (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_1657 {
	public static class class_1658 {
	}
}
