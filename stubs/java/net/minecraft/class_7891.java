// Stand-in for Minecraft's Registerable (host, not rebuilt): the context a bootstrap registers values through.
package net.minecraft;

public interface class_7891<T0> {
	class_6880.class_6883<T0> method_46838(class_5321<T0> key, T0 value);

	/** Read access to other registries while bootstrapping. */
	<S> class_7225.class_7226<S> method_46799(class_5321<? extends class_2378<? extends S>> registryKey);

	/** A context that registers straight into a registry, looking other registries up in a registry manager. */
	static <T> class_7891<T> of(class_2378<T> registry, class_5455 lookup) {
		return new class_7891<>() {
			@Override
			public class_6880.class_6883<T> method_46838(class_5321<T> key, T value) {
				return registry.add(key, value);
			}

			@Override
			public <S> class_7225.class_7226<S> method_46799(class_5321<? extends class_2378<? extends S>> registryKey) {
				return lookup.method_46762(registryKey);
			}
		};
	}
}
