// Stand-in for Minecraft's RaycastContext (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_3959 {
	public static class class_242 {
	}
	public static class class_3960 {
	}
}
