// Stand-in for Minecraft's ItemModelManager (host, not rebuilt): resolves an item stack into an item render state.
package net.minecraft;

public class class_10442 {
	public void method_65595(class_10444 state, class_1799 stack, class_811 displayContext, class_1297 entity) {
		state.stack = stack.method_7972();
		state.displayContext = displayContext;
	}
}
