// Stand-in for Minecraft's TypedEntityData (host, not rebuilt): a type (entity or block entity type) with saved data for it.
package net.minecraft;

public final class class_11580<T0> {
	private final T0 type;
	private final class_2487 nbt;

	private class_11580(T0 type, class_2487 nbt) {
		this.type = type;
		this.nbt = nbt;
	}

	public static <T> class_11580<T> method_72535(T type, class_2487 nbt) {
		return new class_11580<>(type, nbt.method_10707());
	}

	// A copy of the saved data.
	public class_2487 method_72540() {
		return this.nbt.method_10707();
	}

	T0 type() {
		return this.type;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_11580<?> other && other.type == this.type && other.nbt.equals(this.nbt);
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(this.type) * 31 + this.nbt.hashCode();
	}
}
