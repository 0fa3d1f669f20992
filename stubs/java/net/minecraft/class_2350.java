// Stand-in for Minecraft's Direction (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_2350 {
	public static class class_2353 {
	}
}
