// Stand-in for Minecraft's LivingEntityRenderer (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_922<T0, T1, T2> {
}
