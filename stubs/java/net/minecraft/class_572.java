// Stand-in for Minecraft's BipedEntityModel (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_572 {
	public static class class_573 {
	}
}
