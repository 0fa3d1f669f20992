// Stand-in for Minecraft's TooltipData (host, not rebuilt): marker for extra tooltip content an item offers.
package net.minecraft;

public interface class_5632 {
}
