// Stand-in for Minecraft's PersistentProjectileEntity (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_1665 {
	public static class class_1666 {
	}
}
