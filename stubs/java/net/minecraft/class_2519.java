// Stand-in for Minecraft's NbtString (host, not rebuilt): a string NBT element.
package net.minecraft;

import java.util.Optional;

/**
 * Always double-quotes; Minecraft single-quotes text whose first quote mark is a double one.
 */
public final class class_2519 implements class_2520 {
	private final String value;

	private class_2519(String value) {
		this.value = value;
	}

	public static class_2519 method_23256(String value) {
		return new class_2519(value);
	}

	public String value() {
		return this.value;
	}

	@Override
	public class_2520 method_10707() {
		return this;
	}

	@Override
	public byte method_10711() {
		return 8;
	}

	@Override
	public Optional<String> stringValue() {
		return Optional.of(this.value);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_2519 s && s.value.equals(this.value);
	}

	@Override
	public int hashCode() {
		return this.value.hashCode();
	}

	@Override
	public String toString() {
		return '"' + this.value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}
}
