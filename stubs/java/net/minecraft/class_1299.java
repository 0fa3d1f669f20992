// Stand-in for Minecraft's EntityType (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_1299<T0> {
	public static class class_1300 {
	}
	public static class class_4049<T0> {
	}
}
