// Stand-in for Minecraft's WolfVariant (host, not rebuilt): one variant value, named by its asset id.
package net.minecraft;

/**
 * One asset id only; Minecraft's variant holds separate wild, tame and angry textures.
 */
public record class_9346(class_2960 assetId) {
}
