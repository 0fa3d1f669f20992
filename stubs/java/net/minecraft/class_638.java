// Stand-in for Minecraft's ClientWorld (host, not rebuilt): the client's view of the level, read from the in-process server level.
package net.minecraft;

import java.util.List;

public class class_638 extends class_1937 {
	private final class_310 client;
	private final class_3222 serverPlayer;
	private final java.util.Map<java.util.UUID, class_745> otherPlayers = new java.util.HashMap<>();

	public class_638(class_310 client, class_3222 serverPlayer) {
		super(serverPlayer.method_51469().method_27983(), true, serverPlayer.method_51469().method_8412());
		this.client = client;
		this.serverPlayer = serverPlayer;
	}

	/** The client copy of another player in this world (made on the client tick that first sees it), or null. */
	public class_745 otherPlayer(class_3222 player) {
		return this.otherPlayers.get(player.method_5667());
	}

	/** The player spawn, move and remove packets: a copy of every other player in the level, posed as the server has it. */
	public void syncOtherPlayers() {
		List<class_3222> players = serverLevel().method_18456();
		this.otherPlayers.keySet().removeIf(id -> players.stream().noneMatch(p -> p.method_5667().equals(id)));
		for (class_3222 player : players) {
			if (player != this.serverPlayer) {
				this.otherPlayers.computeIfAbsent(player.method_5667(), id -> new class_745(this, player)).copyPoseFrom(player);
			}
		}
	}

	/** The server level the local player is in (follows dimension changes). */
	public class_3218 serverLevel() {
		return this.serverPlayer.method_51469();
	}

	public long method_75260() {
		return serverLevel().method_75260();
	}

	public class_2586 method_8321(class_2338 pos) {
		return serverLevel().method_8321(pos);
	}

	public class_2680 method_8320(class_2338 pos) {
		return serverLevel().method_8320(pos);
	}

	/**
	 * This gives the server's entity objects; Minecraft's client world holds its own entity
	 * copies.
	 */
	public class_1297 method_8469(int id) {
		return serverLevel().method_8469(id);
	}

	public class_5321<class_1937> method_27983() {
		return serverLevel().method_27983();
	}

	public <T extends class_1297> List<T> method_18467(Class<T> type, class_238 box) {
		return serverLevel().method_18467(type, box);
	}

	public class_5455 method_30349() {
		return serverLevel().method_30349();
	}
}
