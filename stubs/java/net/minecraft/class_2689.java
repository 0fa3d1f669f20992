// Stand-in for Minecraft's StateManager (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_2689 {
	public static class class_2690<T0, T1> {
	}
}
