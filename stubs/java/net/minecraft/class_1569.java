// Stand-in for Minecraft's Monster (host, not rebuilt): marker of hostile mobs.
package net.minecraft;

public interface class_1569 {
}
