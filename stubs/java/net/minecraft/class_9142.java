// Stand-in for Minecraft's PacketEncoder (host, not rebuilt): writes a value into a packet buffer.
package net.minecraft;

@FunctionalInterface
public interface class_9142<B, V> {
	void encode(B buf, V value);
}
