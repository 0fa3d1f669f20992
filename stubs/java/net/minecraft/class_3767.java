// Stand-in for Minecraft's RaidManager (host, not rebuilt): raids start only next to an occupied village point of interest.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3767 {
	private final class_3218 world;
	private final List<class_3765> raids = new ArrayList<>();

	public class_3767(class_3218 world) {
		this.world = world;
	}

	/** Starts a raid at the player's position, or returns null when no village is near. */
	public class_3765 method_16540(class_3222 player, class_2338 pos) {
		if (player.method_7325() || !world.method_19500(pos)) {
			return null;
		}
		// Always a new raid in this stub; Minecraft reuses a raid already there.
		class_3765 raid = new class_3765(pos, 1);
		raids.add(raid);
		return raid;
	}

	public List<class_3765> raids() {
		return raids;
	}
}
