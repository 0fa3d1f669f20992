// Stand-in for Minecraft's NbtList (host, not rebuilt): a list of NBT elements.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class class_2499 extends AbstractList<class_2520> implements class_2520 {
	private final List<class_2520> values;

	public class_2499() {
		this(new ArrayList<>());
	}

	private class_2499(List<class_2520> values) {
		this.values = values;
	}

	@Override
	public class_2520 get(int index) {
		return this.values.get(index);
	}

	public class_2520 method_10534(int index) {
		return index >= 0 && index < this.values.size() ? this.values.get(index) : null;
	}

	@Override
	public class_2520 set(int index, class_2520 element) {
		return this.values.set(index, element);
	}

	@Override
	public void add(int index, class_2520 element) {
		this.values.add(index, element);
	}

	@Override
	public class_2520 remove(int index) {
		return this.values.remove(index);
	}

	@Override
	public int size() {
		return this.values.size();
	}

	public Optional<String> method_10608(int index) {
		class_2520 e = this.method_10534(index);
		return e == null ? Optional.empty() : e.stringValue();
	}

	public String method_68577(int index, String fallback) {
		return this.method_10608(index).orElse(fallback);
	}

	@Override
	public class_2499 method_10707() {
		List<class_2520> copy = new ArrayList<>();
		for (class_2520 e : this.values) copy.add(e.method_10707());
		return new class_2499(copy);
	}

	@Override
	public byte method_10711() {
		return 9;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_2499 l && l.values.equals(this.values);
	}

	@Override
	public int hashCode() {
		return this.values.hashCode();
	}

	@Override
	public String toString() {
		return this.values.toString();
	}
}
