// Stand-in for Minecraft's BannerPattern (host, not rebuilt): a banner pattern's asset id and translation key.
package net.minecraft;

public record class_2582(class_2960 comp_3189, String comp_3190) {
}
