// Stand-in for Minecraft's LivingEntityRenderer (host, not rebuilt): living state extraction, model submission and feature layers.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_922<T extends class_1309, S extends class_10042, M extends class_583<? super S>> extends class_897<T, S> implements class_3883<S, M> {
	protected M field_4737;
	protected final class_10442 field_55298;
	protected final List<class_3887<S, M>> features = new ArrayList<>();

	public class_922(class_5617.class_5618 context, M model, float shadowRadius) {
		super(context);
		this.field_4737 = model;
		this.field_4673 = shadowRadius;
		this.field_55298 = context.method_65566();
	}

	protected boolean method_4046(class_3887<S, M> feature) {
		return this.features.add(feature);
	}

	public List<class_3887<S, M>> features() {
		return List.copyOf(this.features);
	}

	@Override
	public M method_4038() {
		return this.field_4737;
	}

	public abstract class_2960 method_3885(S state);

	@Override
	public final void method_62354(T entity, S state, float tickProgress) {
		this.method_62355(entity, state, tickProgress);
	}

	public void method_62355(T entity, S state, float tickProgress) {
		super.method_62354(entity, state, tickProgress);
		float bodyYaw = entity.field_6220 + (entity.field_6283 - entity.field_6220) * tickProgress;
		float headYaw = entity.field_6259 + (entity.field_6241 - entity.field_6259) * tickProgress;
		state.bodyYaw = bodyYaw;
		state.field_53447 = class_3532.method_15393(headYaw - bodyYaw);
		state.field_53448 = entity.method_36455();
		state.field_53450 = entity.field_42108.method_48569();
		state.field_53451 = entity.field_42108.method_48566();
		state.baby = entity.method_6109();
		state.deathTime = entity.field_6213 > 0 ? entity.field_6213 + tickProgress : 0.0f;
		state.hurt = entity.field_6235 > 0;
	}

	@Override
	protected boolean method_3921(T entity, double squaredDistanceToCamera) {
		return this.method_4055(entity, squaredDistanceToCamera);
	}

	protected boolean method_4055(T entity, double squaredDistanceToCamera) {
		return super.method_3921(entity, squaredDistanceToCamera);
	}

	protected void method_4042(S state, class_4587 matrices) {
	}

	protected int method_62484(S state) {
		return -1;
	}

	protected class_1921 method_24302(S state, boolean showBody, boolean translucent, boolean showOutline) {
		class_2960 texture = this.method_3885(state);
		if (translucent) {
			return class_12249.method_75998(texture);
		}
		if (showBody) {
			// Unlike the game, which asks the model for its layer, this stub always names
			// entity_cutout_no_cull.
			return new class_1921("entity_cutout_no_cull", texture);
		}
		return showOutline ? class_12249.method_76018(texture) : null;
	}

	/** Submits the posed model in its layer, then every feature layer. */
	public void method_4054(S state, class_4587 matrices, class_11659 queue, class_12075 camera) {
		matrices.method_22903();
		matrices.method_22907(new org.joml.Quaternionf().rotationY((float) Math.toRadians(180.0f - state.bodyYaw)));
		this.method_4042(state, matrices);
		matrices.method_22905(-1.0f, -1.0f, 1.0f);
		matrices.method_46416(0.0f, -1.501f, 0.0f);
		this.field_4737.method_2819(state);
		boolean showBody = !state.field_53333;
		// Unlike the game, translucent is always false here, so an invisible entity is drawn only
		// as an outline or not at all.
		class_1921 layer = this.method_24302(state, showBody, false, state.field_60160);
		if (layer != null) {
			// Unlike the game, the overlay is always the default here, so hurt and death tints
			// never show.
			queue.method_73489(this.field_4737, state, matrices, layer, state.field_61820, class_4608.field_21444, this.method_62484(state), null);
		}
		for (class_3887<S, M> feature : this.features) {
			feature.method_4199(matrices, queue, state.field_61820, state, state.field_53447, state.field_53448);
		}
		matrices.method_22909();
		super.method_3936(state, matrices, queue, camera);
	}

	@Override
	public void method_3936(S state, class_4587 matrices, class_11659 queue, class_12075 camera) {
		this.method_4054(state, matrices, queue, camera);
	}
}
