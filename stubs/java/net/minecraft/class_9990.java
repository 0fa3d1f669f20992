// Stand-in for Minecraft's AgeableMobEntityRenderer (host, not rebuilt): picks the adult or baby model by the state.
package net.minecraft;

public abstract class class_9990<T extends class_1308, S extends class_10042, M extends class_583<? super S>> extends class_922<T, S, M> {
	private final M adultModel;
	private final M babyModel;

	public class_9990(class_5617.class_5618 context, M adultModel, M babyModel, float shadowRadius) {
		super(context, adultModel, shadowRadius);
		this.adultModel = adultModel;
		this.babyModel = babyModel;
	}

	@Override
	public void method_4054(S state, class_4587 matrices, class_11659 queue, class_12075 camera) {
		this.field_4737 = state.baby ? this.babyModel : this.adultModel;
		super.method_4054(state, matrices, queue, camera);
	}

	@Override
	protected boolean method_4055(T entity, double squaredDistanceToCamera) {
		return this.method_4071(entity, squaredDistanceToCamera);
	}

	/** Mob label rule: a custom name, or the targeted mob, within range. */
	protected boolean method_4071(T entity, double squaredDistanceToCamera) {
		return super.method_4055(entity, squaredDistanceToCamera);
	}
}
