// Stand-in for Minecraft's EntityRenderDispatcher (host, not rebuilt): one renderer per entity type from the registered factories.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;

public class class_898 {
	private final Map<class_1299<?>, class_897<?, ?>> renderers = new HashMap<>();

	@SuppressWarnings("unchecked")
	public <T extends class_1297> class_897<? super T, ?> method_3953(T entity) {
		return (class_897<? super T, ?>) rendererFor(entity.method_5864());
	}

	/** The renderer that draws a render state: the one of the state's entity type (a disguise may hand in another type's state). */
	public class_897<?, ?> rendererFor(class_10017 state) {
		return rendererFor(state.field_58171);
	}

	private class_897<?, ?> rendererFor(class_1299<?> type) {
		class_897<?, ?> renderer = this.renderers.get(type);
		if (renderer == null) {
			class_5617<?> factory = EntityRendererRegistry.factories().get(type);
			if (factory == null) {
				throw new IllegalStateException("No renderer registered for " + type);
			}
			renderer = factory.create(new class_5617.class_5618(this));
			this.renderers.put(type, renderer);
		}
		return renderer;
	}
}
