// Stand-in for Minecraft's NbtCompound (host, not rebuilt): an ordered string-keyed map of NBT elements with typed getters.
package net.minecraft;

import com.mojang.serialization.Codec;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class class_2487 implements class_2520 {
	/**
	 * Kept in a LinkedHashMap, so keys iterate, copy and print in insertion order; Minecraft's
	 * NbtCompound holds a HashMap with no set key order.
	 */
	private final Map<String, class_2520> entries;

	public class_2487() {
		this(new LinkedHashMap<>());
	}

	private class_2487(Map<String, class_2520> entries) {
		this.entries = entries;
	}

	// ---- writing ----

	public class_2520 method_10566(String key, class_2520 element) {
		return this.entries.put(key, element);
	}

	public void method_10569(String key, int value) {
		this.entries.put(key, class_2497.method_23247(value));
	}

	public void method_10544(String key, long value) {
		this.entries.put(key, class_2503.method_23251(value));
	}

	public void method_10548(String key, float value) {
		this.entries.put(key, class_2494.method_23244(value));
	}

	public void method_10549(String key, double value) {
		this.entries.put(key, class_2489.method_23241(value));
	}

	public void method_10556(String key, boolean value) {
		this.entries.put(key, class_2481.method_23233((byte) (value ? 1 : 0)));
	}

	public void method_10582(String key, String value) {
		this.entries.put(key, class_2519.method_23256(value));
	}

	/** Encodes the value with the codec and stores it (nothing is stored if encoding fails). */
	public <T> void method_67494(String key, Codec<T> codec, T value) {
		codec.encodeStart(class_2509.field_11560, value).result().ifPresent(e -> this.entries.put(key, e));
	}

	public void method_10551(String key) {
		this.entries.remove(key);
	}

	/** Copies every entry of the other compound into this one (nested compounds merged). */
	public class_2487 method_10543(class_2487 other) {
		for (Map.Entry<String, class_2520> e : other.entries.entrySet()) {
			if (e.getValue() instanceof class_2487 inner && this.entries.get(e.getKey()) instanceof class_2487 mine) mine.method_10543(inner);
			else this.entries.put(e.getKey(), e.getValue().method_10707());
		}
		return this;
	}

	// ---- reading ----

	public class_2520 method_10580(String key) {
		return this.entries.get(key);
	}

	public boolean method_10545(String key) {
		return this.entries.containsKey(key);
	}

	public Set<String> method_10541() {
		// The returned set is read-only here, so removing through it throws; Minecraft's getKeys
		// hands back the map's own key set, where a removal changes the compound.
		return Collections.unmodifiableSet(this.entries.keySet());
	}

	public int method_10546() {
		return this.entries.size();
	}

	public boolean method_33133() {
		return this.entries.isEmpty();
	}

	private Optional<Number> number(String key) {
		class_2520 e = this.entries.get(key);
		return e == null ? Optional.empty() : e.numberValue();
	}

	public Optional<Integer> method_10550(String key) {
		return this.number(key).map(Number::intValue);
	}

	public Optional<Long> method_10537(String key) {
		return this.number(key).map(Number::longValue);
	}

	public Optional<Float> method_10583(String key) {
		return this.number(key).map(Number::floatValue);
	}

	public Optional<Double> method_10574(String key) {
		return this.number(key).map(Number::doubleValue);
	}

	public Optional<Boolean> method_10577(String key) {
		return this.number(key).map(n -> n.byteValue() != 0);
	}

	public Optional<String> method_10558(String key) {
		class_2520 e = this.entries.get(key);
		return e == null ? Optional.empty() : e.stringValue();
	}

	public Optional<class_2487> method_10562(String key) {
		return this.entries.get(key) instanceof class_2487 c ? Optional.of(c) : Optional.empty();
	}

	public Optional<class_2499> method_10554(String key) {
		return this.entries.get(key) instanceof class_2499 l ? Optional.of(l) : Optional.empty();
	}

	public int method_68083(String key, int fallback) {
		return this.method_10550(key).orElse(fallback);
	}

	public class_2487 method_68568(String key) {
		return this.method_10562(key).orElseGet(class_2487::new);
	}

	public class_2499 method_68569(String key) {
		return this.method_10554(key).orElseGet(class_2499::new);
	}

	/** Decodes the entry with the codec; empty when missing or undecodable. */
	public <T> Optional<T> method_67491(String key, Codec<T> codec) {
		class_2520 e = this.entries.get(key);
		// Any decode error, partial or not, gives empty here with nothing logged; Minecraft's
		// version keeps a partial result where one exists and logs the failure.
		return e == null ? Optional.empty() : codec.parse(class_2509.field_11560, e).result();
	}

	// ---- element ----

	/** A deep copy. */
	public class_2487 method_10553() {
		return this.method_10707();
	}

	@Override
	public class_2487 method_10707() {
		Map<String, class_2520> copy = new LinkedHashMap<>();
		this.entries.forEach((k, v) -> copy.put(k, v.method_10707()));
		return new class_2487(copy);
	}

	@Override
	public byte method_10711() {
		return 10;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_2487 c && c.entries.equals(this.entries);
	}

	@Override
	public int hashCode() {
		return this.entries.hashCode();
	}

	@Override
	public String toString() {
		StringBuilder out = new StringBuilder("{");
		for (Map.Entry<String, class_2520> e : this.entries.entrySet()) {
			if (out.length() > 1) out.append(',');
			out.append(e.getKey()).append(':').append(e.getValue());
		}
		return out.append('}').toString();
	}
}
