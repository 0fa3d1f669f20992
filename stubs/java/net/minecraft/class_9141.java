// Stand-in for Minecraft's PacketDecoder (host, not rebuilt): reads a value from a packet buffer.
package net.minecraft;

@FunctionalInterface
public interface class_9141<B, V> {
	V decode(B buf);
}
