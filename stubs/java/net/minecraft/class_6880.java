// Stand-in for Minecraft's RegistryEntry (host, not rebuilt): a value held by a registry (Reference, with key and tags) or held directly.
package net.minecraft;

import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

public interface class_6880<T0> {
	T0 comp_349();

	Optional<class_5321<T0>> method_40230();

	boolean method_40220(class_6862<T0> tag);

	Stream<class_6862<T0>> method_40228();

	default boolean method_40225(class_5321<T0> key) {
		return this.method_40230().map(key::equals).orElse(false);
	}

	default boolean method_40226(class_2960 id) {
		return this.method_40230().map(k -> k.method_29177().equals(id)).orElse(false);
	}

	default boolean method_55838(class_6880<T0> other) {
		if (other == this) return true;
		Optional<class_5321<T0>> mine = this.method_40230();
		Optional<class_5321<T0>> theirs = other.method_40230();
		if (mine.isPresent() && theirs.isPresent()) return mine.get().equals(theirs.get());
		return this.comp_349() == other.comp_349();
	}

	default String method_55840() {
		return this.method_40230().map(k -> k.method_29177().toString()).orElse("[unregistered]");
	}

	static <T> class_6880<T> method_40223(T value) {
		return new Direct<>(value);
	}

	/** An entry holding its value without a registry. */
	record Direct<T>(T comp_349) implements class_6880<T> {
		@Override
		public Optional<class_5321<T>> method_40230() {
			return Optional.empty();
		}

		@Override
		public boolean method_40220(class_6862<T> tag) {
			return false;
		}

		@Override
		public Stream<class_6862<T>> method_40228() {
			return Stream.empty();
		}
	}

	/** An entry of a registry: key, value (bound on registration) and the tags it is in. */
	class class_6883<T0> implements class_6880<T0> {
		private final class_2378<T0> owner;
		private class_5321<T0> key;
		private T0 value;
		/**
		 * Tags start empty here, so an entry whose tags were never set is in no tag, while
		 * Minecraft's reference throws if its tags are read before they are bound.
		 */
		private final Set<class_6862<T0>> tags = new LinkedHashSet<>();

		class_6883(class_2378<T0> owner, class_5321<T0> key, T0 value) {
			this.owner = owner;
			this.key = key;
			this.value = value;
		}

		void bind(class_5321<T0> key, T0 value) {
			this.key = key;
			this.value = value;
		}

		void setTags(Set<class_6862<T0>> tags) {
			this.tags.clear();
			this.tags.addAll(tags);
		}

		class_2378<T0> registry() {
			return this.owner;
		}

		public class_5321<T0> method_40237() {
			if (this.key == null) throw new IllegalStateException("Trying to access unbound value " + this.value + " from registry " + this.owner);
			return this.key;
		}

		@Override
		public T0 comp_349() {
			if (this.value == null) throw new IllegalStateException("Trying to access unbound value " + this.key + " from registry " + this.owner);
			return this.value;
		}

		@Override
		public Optional<class_5321<T0>> method_40230() {
			return Optional.ofNullable(this.key);
		}

		@Override
		public boolean method_40220(class_6862<T0> tag) {
			return this.tags.contains(tag);
		}

		@Override
		public Stream<class_6862<T0>> method_40228() {
			return this.tags.stream();
		}

		@Override
		public String toString() {
			return "Reference{" + this.key + "=" + this.value + "}";
		}
	}
}
