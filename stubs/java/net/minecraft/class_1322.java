// Stand-in for Minecraft's EntityAttributeModifier (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_1322 {
	public static class class_1323 {
	}
}
