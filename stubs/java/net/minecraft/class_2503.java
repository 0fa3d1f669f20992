// Stand-in for Minecraft's NbtLong (host, not rebuilt): a long NBT element.
package net.minecraft;

public final class class_2503 extends class_2514 {
	private final long value;

	private class_2503(long value) {
		this.value = value;
	}

	public static class_2503 method_23251(long value) {
		return new class_2503(value);
	}

	@Override
	Long number() {
		return this.value;
	}

	@Override
	public byte method_10711() {
		return 4;
	}
}
