// Stand-in for Minecraft's PacketCodec (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_9139<T0, T1> {
}
