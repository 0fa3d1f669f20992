// Stand-in for Minecraft's CraftingRecipe (host, not rebuilt): a recipe of the crafting grid.
package net.minecraft;

public interface class_3955 extends class_1860<class_9694> {
}
