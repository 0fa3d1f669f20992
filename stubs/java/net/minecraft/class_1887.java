// Stand-in for Minecraft's Enchantment (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_1887 {
	public static class class_9426 {
	}
}
