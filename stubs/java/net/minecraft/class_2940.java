// Stand-in for Minecraft's TrackedData (host, not rebuilt): a key of a data tracker entry (id and handler).
package net.minecraft;

public final class class_2940<T0> {
	private final int id;
	private final class_2941<T0> handler;

	public class_2940(int id, class_2941<T0> handler) {
		this.id = id;
		this.handler = handler;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_2940<?> other && other.id == this.id;
	}

	@Override
	public int hashCode() {
		return this.id;
	}

	@Override
	public String toString() {
		return "<entity data: " + this.id + ">";
	}
}
