// Stand-in for Minecraft's NbtComponent (host, not rebuilt): custom NBT data carried by a stack.
package net.minecraft;

public final class class_9279 {
	public static final class_9279 field_49302 = new class_9279(new class_2487());

	private final class_2487 nbt;

	private class_9279(class_2487 nbt) {
		this.nbt = nbt;
	}

	// Keeps a copy, so later changes to the given compound do not reach the component.
	public static class_9279 method_57456(class_2487 nbt) {
		return new class_9279(nbt.method_10707());
	}

	public class_2487 method_57461() {
		return this.nbt.method_10707();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_9279 other && other.nbt.equals(this.nbt);
	}

	@Override
	public int hashCode() {
		return this.nbt.hashCode();
	}

	@Override
	public String toString() {
		return this.nbt.toString();
	}
}
