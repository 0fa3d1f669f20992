// Stand-in for Minecraft's WireOrientation (host, not rebuilt): the front and up directions of a neighbour update.
package net.minecraft;

/**
 * Front and up only; Minecraft's orientation also carries a side bias.
 */
public record class_9904(class_2350 front, class_2350 up) {
}
