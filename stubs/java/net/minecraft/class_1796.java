// Stand-in for Minecraft's ItemCooldownManager (host, not rebuilt): per-item cooldowns of a player, counted down each tick.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1796 {
	/**
	 * Keyed by item; vanilla keys by the stack's cooldown group, which can span items.
	 */
	private final Map<class_1792, int[]> cooldowns = new HashMap<>();
	private int tick;

	public boolean method_7904(class_1799 stack) {
		int[] entry = this.cooldowns.get(stack.method_7909());
		return entry != null && entry[1] > this.tick;
	}

	public void method_62835(class_1799 stack, int duration) {
		this.cooldowns.put(stack.method_7909(), new int[] {this.tick, this.tick + duration});
	}

	public void method_7903() {
		this.tick++;
		this.cooldowns.values().removeIf(e -> e[1] <= this.tick);
	}
}
