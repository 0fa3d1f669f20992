// Stand-in for Minecraft's EntityData (host, not rebuilt): data shared by a group of mobs spawned together.
package net.minecraft;

public interface class_1315 {
}
