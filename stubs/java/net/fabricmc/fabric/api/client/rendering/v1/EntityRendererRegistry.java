// Stand-in for Fabric API's EntityRendererRegistry (host, not rebuilt): registers a renderer factory for an entity type with the game's factories.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_5617;
import net.minecraft.class_5619;

public final class EntityRendererRegistry {
	private EntityRendererRegistry() {
	}

	public static <E extends class_1297> void register(class_1299<? extends E> entityType, class_5617<E> factory) {
		class_5619.register(entityType, factory);
	}
}
