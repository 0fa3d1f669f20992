// Stand-in for Minecraft's RegistryPair (host, not rebuilt): a registry entry carried as one component value.
package net.minecraft;

import java.util.Optional;

public final class class_9791<T0> {
	private final class_6880<T0> entry;

	public class_9791(class_6880<T0> entry) {
		this.entry = entry;
	}

	/** The entry carried. */
	public class_6880<T0> entry() {
		return this.entry;
	}

	public Optional<class_5321<T0>> key() {
		return this.entry.method_40230();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_9791<?> other && (other.entry == this.entry || other.entry.method_40230().isPresent() && other.entry.method_40230().equals(this.entry.method_40230()));
	}

	@Override
	public int hashCode() {
		return this.entry.method_40230().map(Object::hashCode).orElse(System.identityHashCode(this.entry));
	}

	@Override
	public String toString() {
		return "RegistryPair[" + this.entry + "]";
	}
}
