// Stand-in for Minecraft's EntityRenderer (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_897<T0, T1> {
}
