// Stand-in for Minecraft's ArmorTrimMaterial (host, not rebuilt): a registry value the mod names by key only.
package net.minecraft;

public final class class_8054 {
}
