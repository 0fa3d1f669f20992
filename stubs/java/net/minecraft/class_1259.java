// Stand-in for Minecraft's BossBar (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_1259 {
	public static class class_1260 {
	}
	public static class class_1261 {
	}
}
