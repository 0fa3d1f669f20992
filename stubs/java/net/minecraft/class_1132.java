// Stand-in for Minecraft's IntegratedServer (host, not rebuilt): the singleplayer server the launcher and tests boot, run commands on and tick.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;

public class class_1132 extends MinecraftServer {
	private static final String PLAYER_NAME = "Player";

	private final Path runDir;
	private class_3222 player;
	private boolean stopped;

	private class_1132(Path runDir) {
		super(new class_5455());
		this.runDir = runDir;
	}

	/** Creates the levels, loads the data pack, builds the commands, fires the start events and joins one operator. */
	public static class_1132 start(Path runDir) {
		class_1132 server = new class_1132(runDir);
		server.createLevels();
		ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
		server.loadDataPack();
		server.commandManager = new class_2170(class_2170.class_5364.INTEGRATED_SERVER, new class_7157(server.registryManager));
		ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
		server.joinPlayer(new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + PLAYER_NAME).getBytes(StandardCharsets.UTF_8)), PLAYER_NAME));
		return server;
	}

	private void createLevels() {
		// one world seed for all levels, taken from the run directory's name so a run is repeatable
		long seed = runDir.toAbsolutePath().normalize().toString().hashCode();
		// the levels are flat (domain C's World generates bedrock, dirt and grass under unset positions)
		worlds.put(class_1937.field_25179, new class_3218(this, class_1937.field_25179, seed));
		worlds.put(class_1937.field_25180, new class_3218(this, class_1937.field_25180, seed));
		worlds.put(class_1937.field_25181, new class_3218(this, class_1937.field_25181, seed));
	}

	private void loadDataPack() {
		ClassLoader loader = Thread.currentThread().getContextClassLoader() != null
				? Thread.currentThread().getContextClassLoader() : class_1132.class.getClassLoader();
		// TODO(E): enchantments, recipes and loot tables: call domain B's loaders here once they exist.
		class_5455.loadDataPackTags(registryManager);
		advancementLoader.loadFromClassPath(loader);
	}

	private void joinPlayer(GameProfile profile) {
		class_3218 overworld = method_30002();
		class_3222 joined = new class_3222(this, overworld, profile);
		int surfaceY = overworld.method_8624(class_2902.class_2903.field_13203, 0, 0);
		joined.method_5808(0.5, surfaceY, 0.5, 0.0F, 0.0F);
		playerManager.addOperator(profile);
		playerManager.addPlayer(joined);
		overworld.addPlayerForStandIn(joined);
		this.player = joined;
		ServerPlayNetworking.setLocalPlayer(joined);
		ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(joined.field_13987, payload -> ServerPlayNetworking.send(joined, payload), this);
		ServerPlayerEvents.JOIN.invoker().onJoin(joined);
	}

	public class_3222 player() {
		return player;
	}

	public Path runDir() {
		return runDir;
	}

	/** Runs one chat command ("/..." or without the slash) as the player; returns the feedback and error lines sent to it. */
	public List<String> runCommand(String line) {
		List<String> lines = new ArrayList<>();
		class_2168 source = new class_2168(this, player.method_51469(), player, 4,
				text -> lines.add(text.getString()), text -> lines.add(text.getString()));
		commandManager.executeLine(source, line);
		return lines;
	}

	public void tickN(int ticks) {
		for (int i = 0; i < ticks; i++) {
			tickOnce();
		}
	}

	/** Fires SERVER_STOPPING, disconnects the players, then fires SERVER_STOPPED. */
	public void stopServer() {
		if (stopped) {
			return;
		}
		stopped = true;
		ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
		for (class_3222 connected : List.copyOf(playerManager.method_14571())) {
			ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connected.field_13987, this);
			playerManager.removePlayer(connected);
		}
		ServerPlayNetworking.setLocalPlayer(null);
		markStopped();
		ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
	}

	@Override
	public boolean method_3816() {
		return false;
	}

	/** Not opened to LAN. */
	@Override
	public boolean method_3860() {
		return false;
	}

	@Override
	public boolean method_3724() {
		return true;
	}
}
