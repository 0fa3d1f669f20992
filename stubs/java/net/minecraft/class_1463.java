// Stand-in for Minecraft's RabbitEntity (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_1463 {
	public static class class_7990 {
	}
}
