// Stand-in for Minecraft's GlobalPos (host, not rebuilt): a dimension key with a block position.
package net.minecraft;

public record class_4208(class_5321<class_1937> comp_2207, class_2338 comp_2208) {
}
