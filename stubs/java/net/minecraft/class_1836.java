// Stand-in for Minecraft's TooltipType (host, not rebuilt): the kind of tooltip being built (basic or advanced).
package net.minecraft;

/**
 * Holds no basic or advanced kind here.
 */
public interface class_1836 {
}
