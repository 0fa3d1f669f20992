// Stand-in for Minecraft's TrackedData (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_2940<T0> {
}
