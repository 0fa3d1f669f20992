// Stand-in for Minecraft's ServerBossBar (host, not rebuilt): a boss bar with the set of players that see it.
package net.minecraft;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class class_3213 extends class_1259 {
	private final Set<class_3222> players = new LinkedHashSet<>();
	private boolean visible = true;

	public class_3213(class_2561 name, class_1259.class_1260 color, class_1259.class_1261 style) {
		super(UUID.randomUUID(), name, color, style);
	}

	/** What the server sends a player when the bar appears on (add) or leaves (remove) their screen. */
	public record BossBarPacket(UUID bar, boolean add, class_2561 name, float percent) implements class_2596<Object> {
	}

	public void method_14088(class_3222 player) {
		if (this.players.add(player) && this.visible) {
			this.send(player, true);
		}
	}

	public void method_14089(class_3222 player) {
		if (this.players.remove(player) && this.visible) {
			this.send(player, false);
		}
	}

	private void send(class_3222 player, boolean add) {
		if (player.field_13987 != null) {
			player.field_13987.method_14364(new BossBarPacket(this.method_5407(), add, this.method_5414(), this.method_5412()));
		}
	}
}
