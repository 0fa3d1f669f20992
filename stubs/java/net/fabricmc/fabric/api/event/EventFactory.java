// Stand-in for Fabric API's EventFactory (host library, not rebuilt): makes array-backed events.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.function.Function;

/**
 * Unlike Fabric API, this stub offers no listener phases: there is no createWithPhases, and events
 * take no phase id on register. Every listener therefore runs in plain registration order.
 */
public final class EventFactory {
	private EventFactory() {
	}

	public static <T> Event<T> createArrayBacked(Class<? super T> type, Function<T[], T> invokerFactory) {
		return new ArrayBackedEvent<>(type, invokerFactory);
	}

	public static <T> Event<T> createArrayBacked(Class<? super T> type, T emptyInvoker, Function<T[], T> invokerFactory) {
		return new ArrayBackedEvent<>(type, listeners -> listeners.length == 0 ? emptyInvoker : invokerFactory.apply(listeners));
	}

	private static final class ArrayBackedEvent<T> extends Event<T> {
		private final Function<T[], T> invokerFactory;
		private T[] listeners;

		@SuppressWarnings("unchecked")
		ArrayBackedEvent(Class<? super T> type, Function<T[], T> invokerFactory) {
			this.invokerFactory = invokerFactory;
			this.listeners = (T[]) Array.newInstance(type, 0);
			this.invoker = invokerFactory.apply(listeners);
		}

		@Override
		public synchronized void register(T listener) {
			if (listener == null) {
				throw new NullPointerException("Tried to register a null listener");
			}
			listeners = Arrays.copyOf(listeners, listeners.length + 1);
			listeners[listeners.length - 1] = listener;
			invoker = invokerFactory.apply(listeners);
		}
	}
}
