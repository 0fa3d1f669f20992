// Stand-in for Minecraft's ProfileComponent (host, not rebuilt): a player profile named by user name.
package net.minecraft;

import java.util.Objects;

public final class class_9296 {
	private final String name;

	private class_9296(String name) {
		this.name = name;
	}

	public static class_9296 method_74889(String name) {
		return new class_9296(name);
	}

	String name() {
		return this.name;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_9296 other && Objects.equals(other.name, this.name);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(this.name);
	}
}
