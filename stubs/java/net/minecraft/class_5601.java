// Stand-in for Minecraft's EntityModelLayer (host, not rebuilt): names one baked model layer.
package net.minecraft;

public record class_5601(class_2960 id, String name) {
}
