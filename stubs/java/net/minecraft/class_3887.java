// Stand-in for Minecraft's FeatureRenderer (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_3887<T0, T1> {
}
