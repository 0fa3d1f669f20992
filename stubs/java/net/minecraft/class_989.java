// Stand-in for Minecraft's HeldItemFeatureRenderer (host, not rebuilt): submits the items in both hands at the model's arms.
package net.minecraft;

public class class_989<S extends class_10034, M extends class_583<S> & class_3881<S>> extends class_3887<S, M> {
	public class_989(class_3883<S, M> context) {
		super(context);
	}

	@Override
	public void method_4199(class_4587 matrices, class_11659 queue, int light, S state, float limbAngle, float limbDistance) {
		class_1306 main = state.field_55303;
		class_1306 off = main == class_1306.field_6183 ? class_1306.field_6182 : class_1306.field_6183;
		submitHand(matrices, queue, light, state, state.mainHandStack, main);
		submitHand(matrices, queue, light, state, state.offHandStack, off);
	}

	private void submitHand(class_4587 matrices, class_11659 queue, int light, S state, class_1799 stack, class_1306 arm) {
		if (stack.method_7960()) {
			return;
		}
		matrices.method_22903();
		this.method_17165().method_2803(state, arm, matrices);
		// Only the arm transform applies here. Minecraft also rotates and shifts the item into the
		// hand.
		queue.recordItem(matrices, String.valueOf(stack.method_7909()), light, class_4608.field_21444, 0);
		matrices.method_22909();
	}
}
