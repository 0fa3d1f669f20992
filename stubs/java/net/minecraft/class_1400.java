// Stand-in for Minecraft's ActiveTargetGoal (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_1400<T0> {
}
