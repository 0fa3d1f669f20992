// Stand-in for Minecraft's RawFilteredPair (host, not rebuilt): a raw value and its optional filtered form (book pages, titles).
package net.minecraft;

import java.util.Objects;
import java.util.Optional;

public final class class_9262<T0> {
	private final T0 raw;
	private final Optional<T0> filtered;

	public class_9262(T0 raw, Optional<T0> filtered) {
		this.raw = raw;
		this.filtered = filtered;
	}

	public static <T> class_9262<T> method_57137(T raw) {
		return new class_9262<>(raw, Optional.empty());
	}

	public T0 raw() {
		return this.raw;
	}

	public Optional<T0> filtered() {
		return this.filtered;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_9262<?> p && Objects.equals(p.raw, this.raw) && p.filtered.equals(this.filtered);
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.raw, this.filtered);
	}
}
