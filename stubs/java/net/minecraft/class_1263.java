// Stand-in for Minecraft's Inventory (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public interface class_1263 {
}
