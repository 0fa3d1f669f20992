// Stand-in for Minecraft's Input (host, not rebuilt): the local player's movement input state.
package net.minecraft;

public class class_744 {
	public class_10185 field_54155 = class_10185.field_54098;
}
