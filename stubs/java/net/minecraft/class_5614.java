// Stand-in for Minecraft's BlockEntityRendererFactory (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_5614 {
	public static class class_5615 {
	}
}
