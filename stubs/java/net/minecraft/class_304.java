// Stand-in for Minecraft's KeyBinding (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_304 {
	public static class class_11900 {
	}
}
