// Stand-in for Minecraft's ClientPlayPacketListener (host, not rebuilt): the client side of play packets (a packet type bound).
package net.minecraft;

public interface class_2602 {
}
