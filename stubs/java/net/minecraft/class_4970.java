// Stand-in for Minecraft's AbstractBlock (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_4970 {
	public static class class_2251 {
	}
}
