// Stand-in for Minecraft's Item (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_1792 {
	public static class class_1793 {
	}
	public static class class_9635 {
	}
}
