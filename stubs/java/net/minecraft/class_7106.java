// Stand-in for Minecraft's FrogVariant (host, not rebuilt): one variant value, named by its asset id.
package net.minecraft;

public record class_7106(class_2960 assetId) {
}
