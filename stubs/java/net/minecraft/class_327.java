// Stand-in for Minecraft's TextRenderer (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_327 {
	public static class class_6415 {
	}
}
