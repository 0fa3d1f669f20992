// Stand-in for Minecraft's RegistryEntryList (host, not rebuilt): a list of registry entries, given directly or named by a tag.
package net.minecraft;

import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

public interface class_6885<T0> extends Iterable<class_6880<T0>> {
	Stream<class_6880<T0>> method_40239();

	int method_40247();

	class_6880<T0> method_40240(int index);

	boolean method_40241(class_6880<T0> entry);

	Optional<class_6862<T0>> method_40248();

	@Override
	default Iterator<class_6880<T0>> iterator() {
		return this.method_40239().iterator();
	}

	static <T> class_6886<T> method_40242(List<? extends class_6880<T>> entries) {
		return new class_6886<>(List.copyOf(entries));
	}

	/** A fixed list of entries. */
	class class_6886<T0> implements class_6885<T0> {
		private final List<class_6880<T0>> entries;

		class_6886(List<class_6880<T0>> entries) {
			this.entries = entries;
		}

		@Override
		public Stream<class_6880<T0>> method_40239() {
			return this.entries.stream();
		}

		@Override
		public int method_40247() {
			return this.entries.size();
		}

		@Override
		public class_6880<T0> method_40240(int index) {
			return this.entries.get(index);
		}

		@Override
		public boolean method_40241(class_6880<T0> entry) {
			for (class_6880<T0> e : this.entries) {
				if (e.method_55838(entry)) return true;
			}
			return false;
		}

		@Override
		public Optional<class_6862<T0>> method_40248() {
			return Optional.empty();
		}

		@Override
		public String toString() {
			return "DirectSet" + this.entries;
		}
	}

	/** The live contents of one tag of a registry. */
	class class_6888<T0> implements class_6885<T0> {
		private final class_2378<T0> registry;
		private final class_6862<T0> tag;

		class_6888(class_2378<T0> registry, class_6862<T0> tag) {
			this.registry = registry;
			this.tag = tag;
		}

		/**
		 * Entries are read from the registry on every call here, while Minecraft's named list
		 * holds the entries bound to it and throws while it is unbound.
		 */
		private List<class_6880<T0>> entries() {
			return this.registry.tagEntries(this.tag);
		}

		@Override
		public Stream<class_6880<T0>> method_40239() {
			return this.entries().stream();
		}

		@Override
		public int method_40247() {
			return this.entries().size();
		}

		@Override
		public class_6880<T0> method_40240(int index) {
			return this.entries().get(index);
		}

		@Override
		public boolean method_40241(class_6880<T0> entry) {
			return entry.method_40220(this.tag);
		}

		@Override
		public Optional<class_6862<T0>> method_40248() {
			return Optional.of(this.tag);
		}

		@Override
		public String toString() {
			return "NamedSet(" + this.tag + ")" + this.entries();
		}
	}
}
