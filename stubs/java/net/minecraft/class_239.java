// Stand-in for Minecraft's HitResult (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_239 {
	public static class class_240 {
	}
}
