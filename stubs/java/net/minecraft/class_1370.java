// Stand-in for Minecraft's GoToWalkTargetGoal (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_1370 {
}
