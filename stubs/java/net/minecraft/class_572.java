// Stand-in for Minecraft's BipedEntityModel (host, not rebuilt): head, body, arms and legs posed from a biped state.
package net.minecraft;

public class class_572<T extends class_10034> extends class_583<T> implements class_3881<T> {
	public final class_630 head;
	public final class_630 body;
	public final class_630 rightArm;
	public final class_630 leftArm;
	public final class_630 rightLeg;
	public final class_630 leftLeg;

	public class_572(class_630 root) {
		super(root);
		this.head = root.method_32086("head");
		this.body = root.method_32086("body");
		this.rightArm = root.method_32086("right_arm");
		this.leftArm = root.method_32086("left_arm");
		this.rightLeg = root.method_32086("right_leg");
		this.leftLeg = root.method_32086("left_leg");
	}

	@Override
	public void method_2819(T state) {
		// Only a head turn, a walk swing and two kinds of arm pose are applied here; Minecraft's
		// biped model also poses for sneaking, riding, swimming and attacks.
		super.method_2819(state);
		this.head.field_3675 = state.field_53447 * ((float) Math.PI / 180f);
		this.head.field_3654 = state.field_53448 * ((float) Math.PI / 180f);
		float swing = state.field_53450;
		float amount = state.field_53451;
		this.rightArm.field_3654 = (float) Math.cos(swing * 0.6662f + Math.PI) * 2.0f * amount * 0.5f;
		this.leftArm.field_3654 = (float) Math.cos(swing * 0.6662f) * 2.0f * amount * 0.5f;
		this.rightLeg.field_3654 = (float) Math.cos(swing * 0.6662f) * 1.4f * amount;
		this.leftLeg.field_3654 = (float) Math.cos(swing * 0.6662f + Math.PI) * 1.4f * amount;
		poseArm(this.rightArm, state.field_55304, true);
		poseArm(this.leftArm, state.field_55306, false);
	}

	private void poseArm(class_630 arm, class_573 pose, boolean right) {
		switch (pose) {
			case field_3410 -> arm.field_3654 = arm.field_3654 * 0.5f - (float) Math.PI / 10f;
			case field_3403, field_3405, field_3408 -> {
				arm.field_3654 = -(float) Math.PI / 2f + this.head.field_3654;
				arm.field_3675 = (right ? -0.1f : 0.1f) + this.head.field_3675;
			}
			default -> {
			}
		}
	}

	@Override
	public void method_2803(T state, class_1306 arm, class_4587 matrices) {
		(arm == class_1306.field_6183 ? this.rightArm : this.leftArm).method_22703(matrices);
	}

	/** How an arm is held. */
	public enum class_573 {
		field_3409,
		field_3410,
		field_3403,
		field_3405,
		field_3408
	}

	/** The six biped parts around a root, in the player's proportions. */
	static class_5609 bipedData(float dilation, boolean slim) {
		// Only the six main parts are built here, while Minecraft's biped definition also adds
		// overlay parts such as the hat layer.
		class_5609 data = new class_5609();
		class_5610 root = data.method_32111();
		class_5605 d = new class_5605(dilation);
		float armWidth = slim ? 3.0f : 4.0f;
		root.method_32117("head", class_5606.method_32108().method_32101(0, 0).method_32098(-4, -8, -4, 8, 8, 8, d), class_5603.field_27701);
		root.method_32117("body", class_5606.method_32108().method_32101(16, 16).method_32098(-4, 0, -2, 8, 12, 4, d), class_5603.field_27701);
		root.method_32117("right_arm", class_5606.method_32108().method_32101(40, 16).method_32098(-armWidth + 1, -2, -2, armWidth, 12, 4, d), class_5603.method_32090(-5, 2, 0));
		root.method_32117("left_arm", class_5606.method_32108().method_32101(32, 48).method_32098(-1, -2, -2, armWidth, 12, 4, d), class_5603.method_32090(5, 2, 0));
		root.method_32117("right_leg", class_5606.method_32108().method_32101(0, 16).method_32098(-2, 0, -2, 4, 12, 4, d), class_5603.method_32090(-1.9f, 12, 0));
		root.method_32117("left_leg", class_5606.method_32108().method_32101(16, 48).method_32098(-2, 0, -2, 4, 12, 4, d), class_5603.method_32090(1.9f, 12, 0));
		return data;
	}
}
