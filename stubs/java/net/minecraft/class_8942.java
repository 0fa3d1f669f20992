// Stand-in for Minecraft's ErrorReporter (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_8942 {
	public static class class_11340 {
	}
}
