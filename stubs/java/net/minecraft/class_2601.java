// Stand-in for Minecraft's DispenserBlockEntity (host, not rebuilt): a 9-slot dispenser inventory.
package net.minecraft;

public class class_2601 extends class_2621 {
	public class_2601(class_2338 pos, class_2680 state) {
		this(class_2591.DISPENSER_FOR_STAND_IN, pos, state);
	}

	protected class_2601(class_2591<?> type, class_2338 pos, class_2680 state) {
		super(type, pos, state, 9);
	}

	@Override
	protected class_2561 method_17823() {
		return class_2561.method_43471("container.dispenser");
	}

	// A random non-empty slot, each with equal chance; -1 when all are empty.
	public int method_11076(class_5819 random) {
		int chosen = -1;
		int seen = 0;
		for (int i = 0; i < method_5439(); i++) {
			if (!method_5438(i).method_7960() && random.method_43048(++seen) == 0) {
				chosen = i;
			}
		}
		return chosen;
	}
}
