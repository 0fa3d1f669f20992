// Stand-in for Fabric API's ClientPlayNetworking (host, not rebuilt): client payload receivers and sending to the in-process server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
	private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
	/** Where sent payloads go: set when the client joins the integrated server. */
	private static Consumer<class_8710> serverSink;

	private ClientPlayNetworking() {
	}

	public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
		return RECEIVERS.putIfAbsent(type.comp_2242(), handler) == null;
	}

	public static void send(class_8710 payload) {
		if (serverSink == null) {
			throw new IllegalStateException("Cannot send payloads while not in-game");
		}
		class_310.method_1551().log().add("c2s " + payload.method_56479().comp_2242());
		serverSink.accept(payload);
	}

	public static boolean canSend(class_8710.class_9154<?> type) {
		// The type is ignored here: true whenever a sink is set, while Fabric also needs the
		// server to accept that channel.
		return serverSink != null;
	}

	public static void setServerSink(Consumer<class_8710> sink) {
		serverSink = sink;
	}

	/** A payload arrived from the server: runs the receiver registered for its type. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static boolean receive(class_8710 payload) {
		class_310 client = class_310.method_1551();
		client.log().add("s2c " + payload.method_56479().comp_2242());
		PlayPayloadHandler handler = RECEIVERS.get(payload.method_56479().comp_2242());
		if (handler == null) {
			return false;
		}
		handler.receive(payload, new Context(client, client.field_1724));
		return true;
	}

	@FunctionalInterface
	public interface PlayPayloadHandler<T extends class_8710> {
		void receive(T payload, Context context);
	}

	/** What a receiver gets besides the payload. */
	public static final class Context {
		private final class_310 client;
		private final class_746 player;

		Context(class_310 client, class_746 player) {
			this.client = client;
			this.player = player;
		}

		public class_310 client() {
			return this.client;
		}

		public class_746 player() {
			return this.player;
		}
	}
}
