// Stand-in for Minecraft's EquippableComponent (host, not rebuilt): the equipment slot an item goes in.
package net.minecraft;

public record class_10192(class_1304 comp_3174) {
}
