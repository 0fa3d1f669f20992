// Stand-in for Minecraft's ChickenVariant (host, not rebuilt): one variant value, named by its asset id.
package net.minecraft;

public record class_10756(class_2960 assetId) {
}
