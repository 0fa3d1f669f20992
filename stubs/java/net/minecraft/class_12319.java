// Stand-in for Minecraft's ZombieNautilusVariant (host, not rebuilt): one variant value, named by its asset id.
package net.minecraft;

public record class_12319(class_2960 assetId) {
}
