// Stand-in for Minecraft's World (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_1937 {
	public static class class_7867 {
	}
}
