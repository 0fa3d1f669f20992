// Stand-in for Minecraft's Registerable (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_7891<T0> {
}
