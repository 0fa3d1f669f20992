// Stand-in for Minecraft's CowVariant (host, not rebuilt): one variant value, named by its asset id.
package net.minecraft;

public record class_10731(class_2960 assetId) {
}
