// Stand-in for Minecraft's EntityRendererFactory (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_5617 {
	public static class class_5618 {
	}
}
