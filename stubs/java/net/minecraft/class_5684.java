// Stand-in for Minecraft's TooltipComponent (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public interface class_5684 {
}
