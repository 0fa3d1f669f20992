// Stand-in for Minecraft's BlockEntityRenderer (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public interface class_827<T0, T1> {
}
