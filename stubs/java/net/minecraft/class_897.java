// Stand-in for Minecraft's EntityRenderer (host, not rebuilt): extracts a render state from an entity and submits it.
package net.minecraft;

public abstract class class_897<T extends class_1297, S extends class_10017> {
	protected float field_4673;
	protected final class_5617.class_5618 context;

	protected class_897(class_5617.class_5618 context) {
		this.context = context;
	}

	public abstract S method_55269();

	/** A fresh state filled from the entity for this frame. */
	public final S method_62425(T entity, float tickProgress) {
		S state = this.method_55269();
		this.method_62354(entity, state, tickProgress);
		return state;
	}

	public void method_62354(T entity, S state, float tickProgress) {
		state.field_58171 = entity.method_5864();
		state.field_53325 = lerp(tickProgress, entity.field_6014, entity.method_23317());
		state.field_53326 = lerp(tickProgress, entity.field_6036, entity.method_23318());
		state.field_53327 = lerp(tickProgress, entity.field_5969, entity.method_23321());
		state.field_53328 = entity.field_6012 + tickProgress;
		state.field_53329 = entity.method_17681();
		state.field_53330 = entity.method_17682();
		state.field_53331 = entity.method_17682() * 0.85f;
		class_746 viewer = class_310.method_1551().field_1724;
		state.field_53332 = viewer == null ? 0.0 : viewer.method_5858(entity);
		state.field_53333 = entity.method_5767();
		state.field_53334 = entity.method_5715();
		state.field_53335 = false;
		// This stub always uses full light; Minecraft reads block and sky light at the entity.
		state.field_61820 = 15 << 4 | 15 << 20;
		state.field_61821 = 0;
		state.field_60160 = false;
		state.field_53336 = this.method_23169(state);
		if (this.method_3921(entity, state.field_53332)) {
			state.field_53337 = entity.method_5476();
			state.field_53338 = new class_243(0.0, state.field_53330 + 0.5, 0.0);
		} else {
			state.field_53337 = null;
			state.field_53338 = null;
		}
		state.field_61822 = this.method_55831(state);
		state.field_61823.clear();
	}

	private static double lerp(float delta, double start, double end) {
		return start + delta * (end - start);
	}

	/** Whether the name label shows: a custom name within 64 blocks. */
	protected boolean method_3921(T entity, double squaredDistanceToCamera) {
		return entity.method_16914() && squaredDistanceToCamera < 4096.0;
	}

	public class_243 method_23169(S state) {
		return class_243.field_1353;
	}

	protected float method_55831(S state) {
		return this.field_4673;
	}

	protected class_238 method_62358(T entity) {
		return entity.method_5829();
	}

	/** Submits what this renderer draws for the state; the base draws the name label. */
	public void method_3936(S state, class_4587 matrices, class_11659 queue, class_12075 camera) {
		if (state.field_53337 != null && state.field_53338 != null) {
			queue.recordLabel(matrices, state.field_53338, state.field_53337, state.field_61820);
		}
	}
}
