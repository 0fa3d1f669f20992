// Stand-in for Minecraft's BundleContentsComponent (host, not rebuilt): the stacks held in a bundle and the selected one.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public final class class_9276 {
	public static final class_9276 field_49289 = new class_9276(List.of());

	private final List<class_1799> stacks;
	private final int selectedStackIndex;

	/**
	 * Unlike the game's component, this stub keeps no occupancy fraction, so nothing here limits
	 * how full a bundle is.
	 */
	public class_9276(List<class_1799> stacks) {
		this(stacks, -1);
	}

	class_9276(List<class_1799> stacks, int selectedStackIndex) {
		this.stacks = List.copyOf(stacks);
		this.selectedStackIndex = selectedStackIndex;
	}

	public int method_57426() {
		return this.stacks.size();
	}

	public boolean method_57429() {
		return this.stacks.isEmpty();
	}

	// Copies, so the stored stacks are never changed through the stream.
	public Stream<class_1799> method_59707() {
		return this.stacks.stream().map(class_1799::method_7972);
	}

	public int method_61668() {
		return this.selectedStackIndex;
	}

	class_9276 withSelected(int index) {
		return new class_9276(this.stacks, index);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof class_9276 other) || other.stacks.size() != this.stacks.size() || other.selectedStackIndex != this.selectedStackIndex) {
			return false;
		}
		for (int i = 0; i < this.stacks.size(); i++) {
			class_1799 a = this.stacks.get(i);
			class_1799 b = other.stacks.get(i);
			if (a.method_7947() != b.method_7947() || !class_1799.method_31577(a, b)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		List<Object> key = new ArrayList<>();
		for (class_1799 stack : this.stacks) {
			key.add(stack.method_7909());
			key.add(stack.method_7947());
		}
		return key.hashCode() * 31 + this.selectedStackIndex;
	}
}
