// Stand-in for Minecraft's Goal (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_1352 {
	public static class class_4134 {
	}
}
