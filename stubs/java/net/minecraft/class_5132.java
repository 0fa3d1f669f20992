// Stand-in for Minecraft's DefaultAttributeContainer (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_5132 {
	public static class class_5133 {
	}
}
