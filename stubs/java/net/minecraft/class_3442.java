// Stand-in for Minecraft's ServerStatHandler (host, not rebuilt): a player's statistic counters.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_3442 {
	private final Map<Object, Integer> values = new HashMap<>();

	public int method_15025(Object stat) {
		return values.getOrDefault(stat, 0);
	}

	public void increase(Object stat, int amount) {
		values.merge(stat, amount, Integer::sum);
	}
}
