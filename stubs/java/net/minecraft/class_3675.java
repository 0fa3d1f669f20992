// Stand-in for Minecraft's InputUtil (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_3675 {
	public static class class_307 {
	}
}
