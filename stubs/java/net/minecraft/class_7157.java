// Stand-in for Minecraft's CommandRegistryAccess (host, not rebuilt): the registries handed to command registration.
package net.minecraft;

public final class class_7157 {
	private final class_5455 registries;

	public class_7157(class_5455 registries) {
		this.registries = registries;
	}

	public class_5455 registries() {
		return registries;
	}
}
