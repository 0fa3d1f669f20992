// Stand-in for Minecraft's numeric NBT element base (host, not rebuilt): a number of one of the six NBT number types.
package net.minecraft;

import java.util.Optional;

public abstract class class_2514 implements class_2520 {
	abstract Number number();

	@Override
	public Optional<Number> numberValue() {
		return Optional.of(this.number());
	}

	@Override
	public class_2520 method_10707() {
		return this;
	}

	@Override
	public boolean equals(Object o) {
		return o != null && o.getClass() == this.getClass() && ((class_2514) o).number().equals(this.number());
	}

	@Override
	public int hashCode() {
		return this.number().hashCode();
	}

	@Override
	public String toString() {
		return switch (this.method_10711()) {
			case 1 -> this.number() + "b";
			case 2 -> this.number() + "s";
			case 4 -> this.number() + "L";
			case 5 -> this.number() + "f";
			case 6 -> this.number() + "d";
			default -> String.valueOf(this.number());
		};
	}
}
