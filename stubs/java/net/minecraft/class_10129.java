// Stand-in for Minecraft's OminousBottleAmplifierComponent (host, not rebuilt): the bad-omen amplifier of an ominous bottle.
package net.minecraft;

public final class class_10129 {
	private final int amplifier;

	public class_10129(int amplifier) {
		this.amplifier = amplifier;
	}

	int amplifier() {
		return this.amplifier;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_10129 other && other.amplifier == this.amplifier;
	}

	@Override
	public int hashCode() {
		return this.amplifier;
	}
}
