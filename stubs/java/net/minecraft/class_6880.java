// Stand-in for Minecraft's RegistryEntry (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_6880<T0> {
	public static class class_6883<T0> {
	}
}
