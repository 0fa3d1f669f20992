// Stand-in for Minecraft's AttributeModifiersComponent (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_9285 {
	public static class class_9286 {
	}
	public static class class_9287 {
	}
}
