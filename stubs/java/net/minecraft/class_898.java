// Stand-in for Minecraft's EntityRenderDispatcher (host, not rebuilt): one renderer per entity type from the registered factories, players' by their skin model.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_898 {
	private final Map<class_1299<?>, class_897<?, ?>> renderers = new HashMap<>();
	private final Map<class_7920, class_897<?, ?>> playerRenderers = new HashMap<>();

	@SuppressWarnings("unchecked")
	public <T extends class_1297> class_897<? super T, ?> method_3953(T entity) {
		if (entity instanceof class_742 player) {
			return (class_897<? super T, ?>) playerRenderer(player.method_52814().comp_1629());
		}
		return (class_897<? super T, ?>) rendererFor(entity.method_5864());
	}

	/** The renderer that draws a render state: a player's by its skin model, else the state's entity type's (a disguise may hand in another type's state). */
	public class_897<?, ?> rendererFor(class_10017 state) {
		if (state instanceof class_10055 player && state.field_58171 == class_1299.PLAYER_FOR_STAND_IN) {
			return playerRenderer(player.field_53520.comp_1629());
		}
		return rendererFor(state.field_58171);
	}

	private class_897<?, ?> playerRenderer(class_7920 model) {
		return this.playerRenderers.computeIfAbsent(model, m -> class_5619.playerFactory(m).create(new class_5617.class_5618(this)));
	}

	private class_897<?, ?> rendererFor(class_1299<?> type) {
		class_897<?, ?> renderer = this.renderers.get(type);
		// This stub builds each renderer on first request; Minecraft builds them all at resource
		// reload.
		if (renderer == null) {
			class_5617<?> factory = class_5619.factory(type);
			if (factory == null) {
				throw new IllegalStateException("No renderer registered for " + type);
			}
			renderer = factory.create(new class_5617.class_5618(this));
			this.renderers.put(type, renderer);
		}
		return renderer;
	}
}
