// Stand-in for Fabric API's ClientTickEvents (host, not rebuilt): start/end client tick events, fired by the client stand-in each tick.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.class_310;

public final class ClientTickEvents {
	public static final Event<StartTick> START_CLIENT_TICK = new Event<>();
	public static final Event<EndTick> END_CLIENT_TICK = new Event<>();

	private ClientTickEvents() {
	}

	public static void fireStart(class_310 client) {
		for (StartTick l : START_CLIENT_TICK.listeners) {
			l.onStartTick(client);
		}
	}

	public static void fireEnd(class_310 client) {
		for (EndTick l : END_CLIENT_TICK.listeners) {
			l.onEndTick(client);
		}
	}

	@FunctionalInterface
	public interface StartTick {
		void onStartTick(class_310 client);
	}

	@FunctionalInterface
	public interface EndTick {
		void onEndTick(class_310 client);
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
