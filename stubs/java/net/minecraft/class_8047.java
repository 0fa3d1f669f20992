// Stand-in for Minecraft's ForgingSlotsManager (host, not rebuilt): where a forging menu's input and output slots sit.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public final class class_8047 {
	private final List<InputSlot> inputs;
	private final int outputX;
	private final int outputY;

	private class_8047(List<InputSlot> inputs, int outputX, int outputY) {
		this.inputs = List.copyOf(inputs);
		this.outputX = outputX;
		this.outputY = outputY;
	}

	// Builds a layout: input slots in order, then the output slot.
	static class_8047 of(int outputX, int outputY, InputSlot... inputs) {
		return new class_8047(new ArrayList<>(List.of(inputs)), outputX, outputY);
	}

	List<InputSlot> inputs() {
		return this.inputs;
	}

	int inputCount() {
		return this.inputs.size();
	}

	int outputIndex() {
		return this.inputs.size();
	}

	int outputX() {
		return this.outputX;
	}

	int outputY() {
		return this.outputY;
	}

	record InputSlot(int x, int y, Predicate<class_1799> accepts) {
	}
}
