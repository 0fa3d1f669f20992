// Stand-in for Minecraft's NbtElement (host, not rebuilt): one value of the NBT tree (compound, list, string or number).
package net.minecraft;

import java.util.Optional;

public interface class_2520 {
	/** A deep copy. */
	class_2520 method_10707();

	/** Type id as the host numbers them (1 byte, 2 short, 3 int, 4 long, 5 float, 6 double, 8 string, 9 list, 10 compound). */
	byte method_10711();

	/** The text of a string element. */
	default Optional<String> stringValue() {
		return Optional.empty();
	}

	/** The value of a numeric element as an int. */
	default Optional<Integer> method_68602() {
		return this.numberValue().map(Number::intValue);
	}

	/** The number of a numeric element. */
	default Optional<Number> numberValue() {
		return Optional.empty();
	}
}
