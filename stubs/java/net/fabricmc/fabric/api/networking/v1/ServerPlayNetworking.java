// Stand-in for Fabric API's ServerPlayNetworking (host library, not rebuilt): payload receivers and sending, as an in-process loop through the codecs.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5455;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
	private ServerPlayNetworking() {
	}

	private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

	/**
	 * Client-side receiver hook (set by the client stand-in): gets each S2C payload after it went through
	 * its codec (encoded to bytes and decoded again), with the player it was sent to. Null = no client.
	 */
	public static BiConsumer<class_3222, class_8710> clientSink;

	/** The player the in-process client plays as; set by the server stand-in when that player joins. */
	private static class_3222 localPlayer;

	public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
		if (RECEIVERS.containsKey(type.comp_2242())) {
			return false;
		}
		RECEIVERS.put(type.comp_2242(), handler);
		return true;
	}

	/**
	 * No connection is used, unlike Fabric API: the decoded copy goes to clientSink or, when that
	 * is null, nowhere.
	 */
	public static void send(class_3222 player, class_8710 payload) {
		class_8710 delivered = roundTrip(PayloadTypeRegistry.playS2C(), payload, "S2C", player);
		BiConsumer<class_3222, class_8710> sink = clientSink;
		if (sink != null) {
			sink.accept(player, delivered);
		}
	}

	/**
	 * The player is ignored; Fabric API also asks whether that player's client declared the type.
	 */
	public static boolean canSend(class_3222 player, class_8710.class_9154<?> type) {
		return PayloadTypeRegistry.playS2C().isRegistered(type);
	}

	/** Sets the player the in-process client is connected as (server stand-in, on join/leave). */
	public static void setLocalPlayer(class_3222 player) {
		localPlayer = player;
	}

	public static class_3222 localPlayer() {
		return localPlayer;
	}

	/** For the client stand-in: delivers a C2S payload from the local player to the server receivers. */
	public static void deliverFromClient(class_8710 payload) {
		if (localPlayer == null) {
			throw new IllegalStateException("No player connected to the integrated server");
		}
		deliverFromClient(localPlayer, payload);
	}

	/** For the client stand-in: delivers a C2S payload (encoded and decoded through its codec) to the server receiver. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static void deliverFromClient(class_3222 player, class_8710 payload) {
		class_8710 decoded = roundTrip(PayloadTypeRegistry.playC2S(), payload, "C2S", player);
		PlayPayloadHandler handler = RECEIVERS.get(payload.method_56479().comp_2242());
		if (handler == null) {
			return;
		}
		Context context = new Context() {
			@Override
			public MinecraftServer server() {
				return player.method_51469().method_8503();
			}

			@Override
			public class_3222 player() {
				return player;
			}

			@Override
			public PacketSender responseSender() {
				return reply -> send(player, reply);
			}
		};
		handler.receive(decoded, context);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static class_8710 roundTrip(PayloadTypeRegistry<class_9129> registry, class_8710 payload, String direction, class_3222 player) {
		class_9139 codec = registry.codecFor(payload.method_56479());
		if (codec == null) {
			throw new IllegalArgumentException("Payload " + payload.method_56479().comp_2242() + " is not registered for " + direction);
		}
		class_5455 registries = player.method_51469().method_8503().method_30611();
		class_9129 out = PacketBuffers.create(registries);
		codec.encode(out, payload);
		return (class_8710) codec.decode(PacketBuffers.readBack(out, registries));
	}

	@FunctionalInterface
	public interface PlayPayloadHandler<T extends class_8710> {
		void receive(T payload, Context context);
	}

	public interface Context {
		MinecraftServer server();

		class_3222 player();

		PacketSender responseSender();
	}
}
