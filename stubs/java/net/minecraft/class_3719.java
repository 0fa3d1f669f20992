// Stand-in for Minecraft's BarrelBlockEntity (host, not rebuilt): a 27-slot barrel.
package net.minecraft;

public class class_3719 extends class_2621 {
	public class_3719(class_2591<?> type, class_2338 pos, class_2680 state) {
		super(type, pos, state, 27);
	}

	@Override
	protected class_2561 method_17823() {
		return class_2561.method_43471("container.barrel");
	}
}
