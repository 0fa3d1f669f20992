// Stand-in for Minecraft's RegistryWrapper (host, not rebuilt): read access to the entries and tags of registries.
package net.minecraft;

import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.stream.Stream;

public interface class_7225<T0> {
	Stream<class_6880.class_6883<T0>> method_42017();

	/** One registry's entries and tags. */
	interface class_7226<T0> extends class_7225<T0> {
		class_5321<? extends class_2378<? extends T0>> method_46765();

		Optional<class_6880.class_6883<T0>> method_46746(class_5321<T0> key);

		default class_6880.class_6883<T0> method_46747(class_5321<T0> key) {
			return this.method_46746(key).orElseThrow(() -> new IllegalStateException("Missing element " + key));
		}

		Optional<class_6885.class_6888<T0>> method_46733(class_6862<T0> tag);
	}

	/** Access to several registries by their keys. */
	interface class_7874 {
		<T> Optional<class_7226<T>> method_46759(class_5321<? extends class_2378<? extends T>> registryKey);

		default <T> class_7226<T> method_46762(class_5321<? extends class_2378<? extends T>> registryKey) {
			return this.<T>method_46759(registryKey).orElseThrow(() -> new NoSuchElementException("Missing registry " + registryKey.method_29177()));
		}
	}
}
