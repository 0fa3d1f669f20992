// Stand-in for Minecraft's PlayerManager (host, not rebuilt): the connected players and the operator list.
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
}
