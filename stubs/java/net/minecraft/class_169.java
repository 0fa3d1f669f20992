// Stand-in for Minecraft's LootContextParameter (host, not rebuilt): a typed key for a value a loot context carries.
package net.minecraft;

public final class class_169<T0> {
	private final String name;

	class_169(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "<parameter " + this.name + ">";
	}
}
