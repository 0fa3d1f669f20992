// Stand-in for Minecraft's PaintingVariant (host, not rebuilt): size and asset of a painting motive.
package net.minecraft;

public record class_1535(int width, int height, class_2960 assetId) {
}
