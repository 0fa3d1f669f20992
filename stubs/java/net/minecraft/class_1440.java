// Stand-in for Minecraft's PandaEntity (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_1440 {
	public static class class_1443 {
	}
}
