// Stand-in for Minecraft's PlayerManager (host, not rebuilt): the connected players, the operator list and respawning.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_3324 {
	private final MinecraftServer server;
	private final List<class_3222> players = new ArrayList<>();
	private final Set<UUID> operators = new HashSet<>();
	private final List<String> whitelist = new ArrayList<>();

	public class_3324(MinecraftServer server) {
		this.server = server;
	}

	public MinecraftServer server() {
		return server;
	}

	public List<class_3222> method_14571() {
		return players;
	}

	public class_3222 method_14602(UUID uuid) {
		for (class_3222 player : players) {
			if (player.method_5667().equals(uuid)) {
				return player;
			}
		}
		return null;
	}

	public class_3222 method_14566(String name) {
		for (class_3222 player : players) {
			if (player.method_7334().name().equalsIgnoreCase(name)) {
				return player;
			}
		}
		return null;
	}

	public boolean method_14569(GameProfile profile) {
		return operators.contains(profile.id());
	}

	public String[] method_14560() {
		return whitelist.toArray(new String[0]);
	}

	/** Sends a system message to every player (overlay = action bar). */
	public void method_43514(class_2561 message, boolean overlay) {
		for (class_3222 player : List.copyOf(players)) {
			player.method_7353(message, overlay);
		}
	}

	public void addOperator(GameProfile profile) {
		operators.add(profile.id());
	}

	public void addPlayer(class_3222 player) {
		players.add(player);
	}

	public void removePlayer(class_3222 player) {
		players.remove(player);
	}

	/**
	 * Respawns a player: after a death (alive false) at the overworld spawn, after a dimension change (alive true) where
	 * it stands. The old player leaves the list and its level, a new player of the same profile copies what carries
	 * over, joins the list and the level, and Fabric's AFTER_RESPAWN fires.
	 */
	public class_3222 respawnPlayer(class_3222 old, boolean alive) {
		players.remove(old);
		if (!old.method_31481()) {
			old.method_5650(alive ? class_1297.class_5529.field_27002 : class_1297.class_5529.field_26999);
		}
		// Unlike Minecraft, a bed or anchor spawn point is never used; a dead player lands on the
		// top block at 0, 0.
		class_3218 world = alive ? old.method_51469() : server.method_30002();
		class_3222 respawned = new class_3222(server, world, old.method_7334());
		respawned.copyFromForStandIn(old, alive);
		if (alive) {
			respawned.method_5808(old.method_23317(), old.method_23318(), old.method_23321(), old.method_36454(), old.method_36455());
		} else {
			respawned.method_5808(0.5, world.method_8624(class_2902.class_2903.field_13203, 0, 0), 0.5, 0.0F, 0.0F);
		}
		players.add(respawned);
		world.addPlayerForStandIn(respawned);
		net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(old, respawned, alive);
		return respawned;
	}
}
