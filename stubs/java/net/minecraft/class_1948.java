// Stand-in for Minecraft's SpawnHelper (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_1948 {
	public static class class_5262 {
	}
}
