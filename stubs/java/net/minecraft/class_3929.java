// Stand-in for Minecraft's HandledScreens (host, not rebuilt): screen factories by screen handler type; opens the screen for a handler.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_3929 {
	private static final Map<class_3917<?>, class_3930<?, ?>> PROVIDERS = new HashMap<>();

	// The vanilla screens the game registers for its own menus (the ones this mod hooks).
	static {
		method_17542(class_1704.TYPE, class_466::new);
		method_17542(class_1706.TYPE, class_471::new);
	}

	public static <M extends class_1703, U extends class_437> void method_17542(class_3917<? extends M> type, class_3930<M, U> provider) {
		if (PROVIDERS.putIfAbsent(type, provider) != null) {
			throw new IllegalStateException("Duplicate registration for " + type);
		}
	}

	/** Builds the screen for a client-side handler of the type and shows it; false if no screen is registered. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static boolean open(class_3917<?> type, class_310 client, class_1703 handler, class_2561 title) {
		class_3930 provider = PROVIDERS.get(type);
		// Returns false silently in this stub; Minecraft also logs a warning.
		if (provider == null) {
			return false;
		}
		class_437 screen = provider.create(handler, client.field_1724.method_31548(), title);
		client.field_1724.field_7512 = handler;
		client.method_1507(screen);
		return true;
	}

	/** Makes a screen for a handler. */
	@FunctionalInterface
	public interface class_3930<T extends class_1703, U extends class_437> {
		U create(T handler, class_1661 playerInventory, class_2561 title);
	}
}
