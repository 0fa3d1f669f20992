// Stand-in for Minecraft's HeldItemFeatureRenderer (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_989<T0, T1> {
}
