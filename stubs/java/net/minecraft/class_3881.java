// Stand-in for Minecraft's ModelWithArms (host, not rebuilt): a model that can move the stack to a hand.
package net.minecraft;

public interface class_3881<S> {
	void method_2803(S state, class_1306 arm, class_4587 matrices);
}
