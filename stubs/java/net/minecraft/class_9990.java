// Stand-in for Minecraft's AgeableMobEntityRenderer (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_9990<T0, T1, T2> {
}
