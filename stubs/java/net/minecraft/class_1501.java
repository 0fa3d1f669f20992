// Stand-in for Minecraft's LlamaEntity (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_1501 {
	public static class class_7993 {
	}
}
