// Stand-in for Minecraft's LazyEntityReference (host, not rebuilt): an entity held by UUID, resolved when needed.
package net.minecraft;

import java.util.UUID;

public final class class_10583<T0 extends class_1297> {
	private final UUID uuid;
	private T0 entity;

	public class_10583(T0 entity) {
		this.uuid = entity.method_5667();
		this.entity = entity;
	}

	public class_10583(UUID uuid) {
		this.uuid = uuid;
	}

	public UUID method_66263() {
		return this.uuid;
	}
}
