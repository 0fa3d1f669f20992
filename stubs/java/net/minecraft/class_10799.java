// Stand-in for Minecraft's (no yarn name: see its use in the mod) (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_10799 {
}
