// Stand-in for Minecraft's ItemEnchantmentsComponent (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_9304 {
	public static class class_9305 {
	}
}
