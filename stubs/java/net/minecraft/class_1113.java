// Stand-in for Minecraft's SoundInstance (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_1113 {
	public static class class_1114 {
	}
}
