// Stand-in for Minecraft's RegistryWrapper (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_7225 {
	public static class class_7226<T0> {
	}
	public static class class_7874 {
	}
}
