// Stand-in for Minecraft's ServerPlayNetworkHandler (host, not rebuilt): one player's connection; vanilla packets go to the in-process client.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

public class class_3244 {
	/** Client-side hook (set by the client stand-in) receiving vanilla packets sent to a player. */
	public static BiConsumer<class_3222, class_2596<?>> clientPacketSink;

	public final class_3222 field_14140;
	private final List<class_2596<?>> sent = new ArrayList<>();

	public class_3244(class_3222 player) {
		this.field_14140 = player;
	}

	public void method_14364(class_2596<?> packet) {
		sent.add(packet);
		BiConsumer<class_3222, class_2596<?>> sink = clientPacketSink;
		if (sink != null) {
			sink.accept(field_14140, packet);
		}
	}

	// The in-process client reads the player's position directly, so a teleport request only moves the player.
	public void method_14363(double x, double y, double z, float yaw, float pitch) {
		// Unlike Minecraft, no position packet is sent, so sentPackets never shows it.
		this.field_14140.method_5808(x, y, z, yaw, pitch);
	}

	/** Packets sent over this connection, oldest first. */
	public List<class_2596<?>> sentPackets() {
		return sent;
	}
}
