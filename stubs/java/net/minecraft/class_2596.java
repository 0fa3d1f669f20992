// Stand-in for Minecraft's Packet (host, not rebuilt): marker for vanilla packets, typed by the listener that handles them.
package net.minecraft;

public interface class_2596<T> {
}
