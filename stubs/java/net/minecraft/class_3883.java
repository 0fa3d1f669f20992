// Stand-in for Minecraft's FeatureRendererContext (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public interface class_3883<T0, T1> {
}
