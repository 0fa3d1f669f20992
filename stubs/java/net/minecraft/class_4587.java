// Stand-in for Minecraft's MatrixStack (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_4587 {
	public static class class_4665 {
	}
}
