// Stand-in for Minecraft's ChestBlockEntity (host, not rebuilt): a 27-slot chest.
package net.minecraft;

public class class_2595 extends class_2621 {
	public class_2595(class_2591<?> type, class_2338 pos, class_2680 state) {
		super(type, pos, state, 27);
	}

	@Override
	protected class_2561 method_17823() {
		return class_2561.method_43471("container.chest");
	}

	@Override
	protected void method_11014(class_11368 view) {
		super.method_11014(view);
	}

	@Override
	protected void method_11007(class_11372 view) {
		super.method_11007(view);
	}
}
