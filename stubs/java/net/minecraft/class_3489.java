// Stand-in for Minecraft's ItemTags (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_3489 {
}
