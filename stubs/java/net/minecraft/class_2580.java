// Stand-in for Minecraft's BeaconBlockEntity (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_2580 {
	public static class class_2581 {
	}
}
