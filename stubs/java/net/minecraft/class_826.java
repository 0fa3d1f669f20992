// Stand-in for Minecraft's ChestBlockEntityRenderer (host, not rebuilt): extracts chest state and submits the chest model.
package net.minecraft;

public class class_826<T extends class_2586> implements class_827<T, class_11959> {
	public class_826(class_5614.class_5615 context) {
	}

	@Override
	public class_11959 method_74335() {
		return new class_11959();
	}

	@Override
	public void method_74331(T blockEntity, class_11959 state, float tickProgress, class_243 cameraPos, class_11683.class_11792 crumbling) {
		this.method_74365(blockEntity, state, tickProgress, cameraPos, crumbling);
	}

	public void method_74365(class_2586 blockEntity, class_11959 state, float tickProgress, class_243 cameraPos, class_11683.class_11792 crumbling) {
		class_11954.method_74399(blockEntity, state, crumbling);
		class_2680 blockState = blockEntity.method_11010();
		state.field_62693 = blockState.method_28498(class_2281.field_10770) ? blockState.method_11654(class_2281.field_10770) : class_2745.field_12569;
	}

	@Override
	public void method_3569(class_11959 state, class_4587 matrices, class_11659 queue, class_12075 camera) {
		this.method_74367(state, matrices, queue, camera);
	}

	public void method_74367(class_11959 state, class_4587 matrices, class_11659 queue, class_12075 camera) {
		// Submits the model without turning it to the chest's facing or opening the lid, unlike
		// Minecraft, which rotates it by facing and animates the lid.
		matrices.method_22903();
		matrices.method_22904(0.5, 0.5, 0.5);
		matrices.method_22904(-0.5, -0.5, -0.5);
		queue.method_73481(matrices, state.field_62674, state.field_62676, class_4608.field_21444, 0);
		matrices.method_22909();
	}
}
