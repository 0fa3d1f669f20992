// Stand-in for Minecraft's ClientPlayNetworkHandler (host, not rebuilt): the client's connection to the in-process server.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

public class class_634 {
	private final class_310 client;
	private final class_1132 server;
	private final class_3222 serverPlayer;
	private final Map<UUID, class_640> playerList = new LinkedHashMap<>();
	/** Where vanilla packets sent by the client go (set up by whoever runs the server loop). */
	private static Consumer<Object> packetSink;

	public class_634(class_310 client, class_1132 server, class_3222 serverPlayer) {
		this.client = client;
		this.server = server;
		this.serverPlayer = serverPlayer;
		// Only the local player is listed; Minecraft fills the list from server packets.
		this.playerList.put(serverPlayer.method_5667(), new class_640(serverPlayer.method_72498()));
	}

	public class_640 method_2871(UUID uuid) {
		return this.playerList.get(uuid);
	}

	public class_5455 method_29091() {
		return this.serverPlayer.method_51469().method_30349();
	}

	/** Sends a vanilla packet to the server. */
	public void method_52787(Object packet) {
		this.client.log().add("packet " + packet.getClass().getSimpleName());
		if (packetSink == null) {
			throw new IllegalStateException("No server connection for " + packet);
		}
		packetSink.accept(packet);
	}

	public static void setPacketSink(Consumer<Object> sink) {
		packetSink = sink;
	}

	public class_1132 server() {
		return this.server;
	}

	public class_3222 serverPlayer() {
		return this.serverPlayer;
	}
}
