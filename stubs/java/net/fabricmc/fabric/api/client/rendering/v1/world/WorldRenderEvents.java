// Stand-in for Fabric API's WorldRenderEvents (host, not rebuilt): the world render event this mod listens to.
package net.fabricmc.fabric.api.client.rendering.v1.world;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WorldRenderEvents {
	public static final Event<DebugRender> BEFORE_DEBUG_RENDER = new Event<>();

	private WorldRenderEvents() {
	}

	public static void fireBeforeDebugRender(WorldRenderContext context) {
		for (DebugRender l : BEFORE_DEBUG_RENDER.listeners) {
			l.beforeDebugRender(context);
		}
	}

	@FunctionalInterface
	public interface DebugRender {
		void beforeDebugRender(WorldRenderContext context);
	}

	/** Listener list of one event. */
	public static final class Event<T> {
		private final List<T> listeners = new CopyOnWriteArrayList<>();

		/**
		 * A null listener is accepted here, unlike Fabric's Event, which rejects it.
		 */
		public void register(T listener) {
			this.listeners.add(listener);
		}
	}
}
