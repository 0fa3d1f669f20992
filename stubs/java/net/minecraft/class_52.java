// Stand-in for Minecraft's LootTable (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_52 {
	public static class class_53 {
	}
}
