// Stand-in for Minecraft's ForgingScreen (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_4894<T0> {
}
