// Stand-in for Minecraft's SkinTextures (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_8685 {
	public static class class_7920 {
	}
}
