// Stand-in for Minecraft's AxolotlEntity (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_5762 {
	public static class class_5767 {
	}
}
