// Stand-in for Minecraft's PigVariant (host, not rebuilt): one variant value, named by its asset id.
package net.minecraft;

public record class_10586(class_2960 assetId) {
}
