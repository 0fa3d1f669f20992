// Stand-in for Minecraft's Registry (host, not rebuilt): an ordered id <-> value <-> raw id map with entries and tags.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Keeps each value once under one id, with raw ids in registration order. entryOf can make an
 * entry for a value before it is added, and add then binds that same entry. Each tag maps to a
 * list of entries, and setTagEntries keeps each entry's own tag set in step with it.
 */
public class class_2378<T0> implements class_7225.class_7226<T0>, Iterable<T0> {
	private final class_5321<? extends class_2378<T0>> key;
	private final List<class_6880.class_6883<T0>> byRawId = new ArrayList<>();
	private final Map<class_2960, class_6880.class_6883<T0>> byId = new LinkedHashMap<>();
	private final Map<T0, class_6880.class_6883<T0>> byValue = new IdentityHashMap<>();
	private final Map<T0, class_6880.class_6883<T0>> unbound = new IdentityHashMap<>();
	private final Map<class_6862<T0>, List<class_6880<T0>>> tags = new LinkedHashMap<>();

	public class_2378(class_5321<? extends class_2378<T0>> key) {
		this.key = key;
	}

	// ---- registration ----

	public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
		registry.add(class_5321.method_29179(registry.key, id), value);
		return value;
	}

	public static <T> class_6880.class_6883<T> method_47985(class_2378<T> registry, class_2960 id, T value) {
		return registry.add(class_5321.method_29179(registry.key, id), value);
	}

	public static <T> class_6880.class_6883<T> method_47984(class_2378<T> registry, class_5321<T> key, T value) {
		return registry.add(key, value);
	}

	/** Adds a value under its key; returns its entry. Ids and values may be registered once. */
	public class_6880.class_6883<T0> add(class_5321<T0> key, T0 value) {
		// There is no freeze step, so values can be added at any time, unlike Minecraft, whose
		// registries reject new entries once frozen.
		if (value == null) throw new IllegalArgumentException("Null value for " + key);
		if (this.byId.containsKey(key.method_29177())) throw new IllegalStateException("Adding duplicate key '" + key + "' to registry " + this.key.method_29177());
		if (this.byValue.containsKey(value)) throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + this.key.method_29177());
		class_6880.class_6883<T0> entry = this.unbound.remove(value);
		if (entry == null) entry = new class_6880.class_6883<>(this, key, value);
		else entry.bind(key, value);
		this.byRawId.add(entry);
		this.byId.put(key.method_29177(), entry);
		this.byValue.put(value, entry);
		return entry;
	}

	// ---- lookups ----

	public class_5321<? extends class_2378<T0>> method_30517() {
		return this.key;
	}

	@Override
	public class_5321<? extends class_2378<? extends T0>> method_46765() {
		return this.key;
	}

	public class_2960 method_10221(T0 value) {
		class_6880.class_6883<T0> entry = this.byValue.get(value);
		return entry == null ? null : entry.method_40237().method_29177();
	}

	public int method_10206(T0 value) {
		class_6880.class_6883<T0> entry = this.byValue.get(value);
		return entry == null ? -1 : this.byRawId.indexOf(entry);
	}

	public T0 method_63535(class_2960 id) {
		class_6880.class_6883<T0> entry = id == null ? null : this.byId.get(id);
		return entry == null ? null : entry.comp_349();
	}

	public T0 method_29107(class_5321<T0> key) {
		return key == null ? null : this.method_63535(key.method_29177());
	}

	public Optional<T0> method_17966(class_2960 id) {
		class_6880.class_6883<T0> entry = id == null ? null : this.byId.get(id);
		return entry == null ? Optional.empty() : Optional.of(entry.comp_349());
	}

	public boolean method_10250(class_2960 id) {
		return id != null && this.byId.containsKey(id);
	}

	public Set<class_2960> method_10235() {
		return Collections.unmodifiableSet(this.byId.keySet());
	}

	public Stream<T0> method_10220() {
		return this.byRawId.stream().map(class_6880.class_6883::comp_349);
	}

	@Override
	public Iterator<T0> iterator() {
		return this.method_10220().iterator();
	}

	public Optional<class_6880.class_6883<T0>> method_10223(class_2960 id) {
		return Optional.ofNullable(id == null ? null : this.byId.get(id));
	}

	@Override
	public Optional<class_6880.class_6883<T0>> method_46746(class_5321<T0> key) {
		return key == null ? Optional.empty() : this.method_10223(key.method_29177());
	}

	/** Entry of a value, registered or not yet (bound later by {@link #add}). */
	public class_6880.class_6883<T0> entryOf(T0 value) {
		class_6880.class_6883<T0> entry = this.byValue.get(value);
		if (entry != null) return entry;
		return this.unbound.computeIfAbsent(value, v -> new class_6880.class_6883<>(this, null, v));
	}

	@Override
	public Stream<class_6880.class_6883<T0>> method_42017() {
		return this.byRawId.stream();
	}

	// ---- tags ----

	public Iterable<class_6880<T0>> method_40286(class_6862<T0> tag) {
		return List.copyOf(this.tagEntries(tag));
	}

	@Override
	public Optional<class_6885.class_6888<T0>> method_46733(class_6862<T0> tag) {
		return this.tags.containsKey(tag) ? Optional.of(new class_6885.class_6888<>(this, tag)) : Optional.empty();
	}

	/** Current members of a tag (empty when the tag is not bound). */
	public List<class_6880<T0>> tagEntries(class_6862<T0> tag) {
		return Collections.unmodifiableList(this.tags.getOrDefault(tag, List.of()));
	}

	/** Replaces the members of one tag, keeping every entry's tag set in step. */
	public void setTagEntries(class_6862<T0> tag, List<? extends class_6880<T0>> entries) {
		List<class_6880<T0>> old = this.tags.put(tag, new ArrayList<>(entries));
		Map<class_6880.class_6883<T0>, Set<class_6862<T0>>> changed = new HashMap<>();
		if (old != null) {
			for (class_6880<T0> e : old) {
				if (e instanceof class_6880.class_6883<T0> ref) changed.computeIfAbsent(ref, r -> new LinkedHashSet<>(r.method_40228().toList())).remove(tag);
			}
		}
		for (class_6880<T0> e : entries) {
			if (e instanceof class_6880.class_6883<T0> ref) changed.computeIfAbsent(ref, r -> new LinkedHashSet<>(r.method_40228().toList())).add(tag);
		}
		changed.forEach(class_6880.class_6883::setTags);
	}

	/** Removes every tag binding. */
	public void clearTags() {
		for (class_6880.class_6883<T0> e : this.byRawId) e.setTags(Set.of());
		this.tags.clear();
	}

	@Override
	public String toString() {
		return "Registry[" + this.key.method_29177() + "]";
	}
}
