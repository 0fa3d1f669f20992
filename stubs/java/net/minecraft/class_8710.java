// Stand-in for Minecraft's CustomPayload (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public interface class_8710 {
	public static class class_9154<T0> {
	}
}
