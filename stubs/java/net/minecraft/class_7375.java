// Stand-in for Minecraft's CatVariant (host, not rebuilt): one variant value, named by its asset id.
package net.minecraft;

public record class_7375(class_2960 assetId) {
}
