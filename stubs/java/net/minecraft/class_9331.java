// Stand-in for Minecraft's ComponentType (host, not rebuilt): a named key for one kind of item data component.
package net.minecraft;

public final class class_9331<T0> {
	private final String name;

	/**
	 * Holds only a name; Minecraft's component types also carry the codecs that save and sync
	 * values.
	 */
	private class_9331(String name) {
		this.name = name;
	}

	// Made by class_9334 for each component kind the mod uses.
	static <T> class_9331<T> create(String name) {
		return new class_9331<>(name);
	}

	public String name() {
		return this.name;
	}

	@Override
	public String toString() {
		return this.name;
	}
}
