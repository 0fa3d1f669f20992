// Stand-in for Minecraft's GameEvent (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_5712 {
	public static class class_7397 {
	}
}
