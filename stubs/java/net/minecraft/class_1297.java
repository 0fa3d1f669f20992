// Stand-in for Minecraft's Entity (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_1297 {
	public static class class_5529 {
	}
}
