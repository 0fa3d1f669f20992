// Stand-in for Minecraft's FireworksComponent (host, not rebuilt): flight duration and explosions.
package net.minecraft;

import java.util.List;

public final class class_9284 {
	private final int flightDuration;
	private final List<?> explosions;

	public class_9284(int flightDuration, List<?> explosions) {
		this.flightDuration = flightDuration;
		this.explosions = List.copyOf(explosions);
	}

	int flightDuration() {
		return this.flightDuration;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_9284 other && other.flightDuration == this.flightDuration && other.explosions.equals(this.explosions);
	}

	@Override
	public int hashCode() {
		return this.flightDuration * 31 + this.explosions.hashCode();
	}
}
