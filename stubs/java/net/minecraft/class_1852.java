// Stand-in for Minecraft's SpecialCraftingRecipe (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_1852 {
	public static class class_1866 {
	}
}
