// Stand-in for Minecraft's ItemGroup (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_1761 {
	public static class class_7704 {
	}
	public static class class_7915 {
	}
	public static class class_8128 {
	}
}
