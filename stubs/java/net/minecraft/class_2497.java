// Stand-in for Minecraft's NbtInt (host, not rebuilt): a int NBT element.
package net.minecraft;

public final class class_2497 extends class_2514 {
	private final int value;

	private class_2497(int value) {
		this.value = value;
	}

	public static class_2497 method_23247(int value) {
		return new class_2497(value);
	}

	@Override
	Integer number() {
		return this.value;
	}

	@Override
	public byte method_10711() {
		return 3;
	}
}
