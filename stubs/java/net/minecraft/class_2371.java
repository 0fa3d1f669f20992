// Stand-in for Minecraft's DefaultedList (host, not rebuilt): a fixed-size or growable list that refills with a default value.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * A list that rejects null elements and, on clear, refills every slot with its default when one
 * was given, else empties; method_10213 gives a fixed size, so add and remove throw.
 */
public class class_2371<E> extends AbstractList<E> {
	private final List<E> delegate;
	private final E initialElement;

	protected class_2371(List<E> delegate, E initialElement) {
		this.delegate = delegate;
		this.initialElement = initialElement;
	}

	public static <E> class_2371<E> method_10211() {
		return new class_2371<>(new ArrayList<>(), null);
	}

	public static <E> class_2371<E> method_10213(int size, E defaultValue) {
		Objects.requireNonNull(defaultValue);
		Object[] values = new Object[size];
		Arrays.fill(values, defaultValue);
		@SuppressWarnings("unchecked")
		List<E> fixed = Arrays.asList((E[]) values);
		return new class_2371<>(fixed, defaultValue);
	}

	@SafeVarargs
	public static <E> class_2371<E> method_10212(E defaultValue, E... values) {
		return new class_2371<>(Arrays.asList(values), defaultValue);
	}

	@Override
	public E get(int index) {
		return this.delegate.get(index);
	}

	@Override
	public E set(int index, E element) {
		Objects.requireNonNull(element);
		return this.delegate.set(index, element);
	}

	@Override
	public void add(int index, E element) {
		Objects.requireNonNull(element);
		this.delegate.add(index, element);
	}

	@Override
	public E remove(int index) {
		return this.delegate.remove(index);
	}

	@Override
	public int size() {
		return this.delegate.size();
	}

	@Override
	public void clear() {
		if (this.initialElement == null) {
			this.delegate.clear();
		} else {
			for (int i = 0; i < this.size(); i++) this.set(i, this.initialElement);
		}
	}
}
