// Stand-in for Minecraft's ProjectileItem (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public interface class_9463 {
}
