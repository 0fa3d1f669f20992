// Stand-in for Minecraft's DataTracker (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_2945 {
	public static class class_9222 {
	}
}
