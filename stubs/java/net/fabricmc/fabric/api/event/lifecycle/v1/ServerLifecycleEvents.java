// Stand-in for Fabric API's ServerLifecycleEvents (host library, not rebuilt): server start/stop events, fired by the server stand-in.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.MinecraftServer;

/**
 * Unlike Fabric API's class, this stub has only the four start and stop events. The data pack
 * reload and sync events of the real class are not defined here.
 */
public final class ServerLifecycleEvents {
	private ServerLifecycleEvents() {
	}

	public static final Event<ServerStarting> SERVER_STARTING = EventFactory.createArrayBacked(ServerStarting.class, listeners -> server -> {
		for (ServerStarting l : listeners) l.onServerStarting(server);
	});
	public static final Event<ServerStarted> SERVER_STARTED = EventFactory.createArrayBacked(ServerStarted.class, listeners -> server -> {
		for (ServerStarted l : listeners) l.onServerStarted(server);
	});
	public static final Event<ServerStopping> SERVER_STOPPING = EventFactory.createArrayBacked(ServerStopping.class, listeners -> server -> {
		for (ServerStopping l : listeners) l.onServerStopping(server);
	});
	public static final Event<ServerStopped> SERVER_STOPPED = EventFactory.createArrayBacked(ServerStopped.class, listeners -> server -> {
		for (ServerStopped l : listeners) l.onServerStopped(server);
	});

	@FunctionalInterface
	public interface ServerStarting {
		void onServerStarting(MinecraftServer server);
	}

	@FunctionalInterface
	public interface ServerStarted {
		void onServerStarted(MinecraftServer server);
	}

	@FunctionalInterface
	public interface ServerStopping {
		void onServerStopping(MinecraftServer server);
	}

	@FunctionalInterface
	public interface ServerStopped {
		void onServerStopped(MinecraftServer server);
	}
}
