// Stand-in for Minecraft's Stat (host, not rebuilt): one statistic, a stat type with its value.
package net.minecraft;

public final class class_3445<T0> {
	private final class_3448<T0> type;
	private final T0 value;

	class_3445(class_3448<T0> type, T0 value) {
		this.type = type;
		this.value = value;
	}

	@Override
	public String toString() {
		return this.type + ":" + this.value;
	}
}
