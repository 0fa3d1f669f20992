/*
 * An entity model whose part tree goes body to legs, chest and cloak; the chest holds the head and
 * both arms, each arm with a lower segment. createBodyLayer defines that tree and its cubes on a
 * 128 by 128 texture, and the constructor looks up by name the parts it animates later. Each
 * frame, setAngles resets the pose, turns the whole body half a turn and aims the head. It then
 * adds walking swing to the arms and legs, lets the leg cloaks follow the legs, and finally lets
 * applyArmPose overwrite the arm angles for some poses. Hand placement chains the body, chest,
 * upper-arm and lower-arm transforms so held items follow the arm.
 */
package com.welratec.merchants_spark.client.render;

import net.minecraft.class_10034;
import net.minecraft.class_1306;
import net.minecraft.class_3532;
import net.minecraft.class_3881;
import net.minecraft.class_4587;
import net.minecraft.class_5603;
import net.minecraft.class_5605;
import net.minecraft.class_5606;
import net.minecraft.class_5607;
import net.minecraft.class_5609;
import net.minecraft.class_5610;
import net.minecraft.class_572;
import net.minecraft.class_583;
import net.minecraft.class_630;

public class HunterModel extends class_583<class_10034> implements class_3881<class_10034> {
	private final class_630 body;
	private final class_630 chest;
	private final class_630 leftLeg;
	private final class_630 rightLeg;
	private final class_630 head;
	private final class_630 rightArm;
	private final class_630 rightArmLower;
	private final class_630 leftArm;
	private final class_630 leftArmLower;
	private final class_630 rightLegCloak;
	private final class_630 leftLegCloak;

	public HunterModel(class_630 root) {
		super(root);
		// These lookups use the part names given in createBodyLayer; renaming a part there without
		// changing it here breaks construction.
		this.body = root.method_32086("body");
		this.leftLeg = this.body.method_32086("left_leg");
		this.rightLeg = this.body.method_32086("right_leg");
		this.chest = this.body.method_32086("chest");
		this.head = this.chest.method_32086("head");
		this.rightArm = this.chest.method_32086("right_arm");
		this.rightArmLower = this.rightArm.method_32086("right_arm_lower");
		this.leftArm = this.chest.method_32086("left_arm");
		this.leftArmLower = this.leftArm.method_32086("left_arm_lower");
		class_630 cloak = this.body.method_32086("cloak");
		this.rightLegCloak = cloak.method_32086("right_leg_cloak");
		this.leftLegCloak = cloak.method_32086("left_leg_cloak");
	}

	public static class_5607 createBodyLayer() {
		class_5609 mesh = new class_5609();
		class_5610 root = mesh.method_32111();

		// The root body part has no cubes of its own; its pivot at height 24 anchors the tree, and
		// every other offset is relative to its parent.
		class_5610 body = root.method_32117("body", class_5606.method_32108(),
				class_5603.method_32090(-1.0F, 24.0F, -1.0F));
		class_5610 leftLeg = body.method_32117("left_leg",
				class_5606.method_32108().method_32101(25, 60).method_32098(-2.0F, 0.0F, -2.0F, 4.0F, 6.0F, 4.0F, new class_5605(0.0F)),
				class_5603.method_32090(-1.0F, -12.0F, 1.0F));
		leftLeg.method_32117("left_leg_lower",
				class_5606.method_32108().method_32101(49, 0).method_32098(-3.0F, -6.0F, -1.0F, 4.0F, 6.0F, 4.0F, new class_5605(0.0F)),
				class_5603.method_32090(1.0F, 12.0F, -1.0F));
		class_5610 rightLeg = body.method_32117("right_leg",
				class_5606.method_32108().method_32101(59, 60).method_32098(-2.0F, 0.0F, -2.0F, 4.0F, 6.0F, 4.0F, new class_5605(0.0F)),
				class_5603.method_32090(3.0F, -12.0F, 1.0F));
		rightLeg.method_32117("right_leg_lower",
				class_5606.method_32108().method_32101(42, 60).method_32098(-1.0F, -6.0F, -2.0F, 4.0F, 6.0F, 4.0F, new class_5605(0.0F)),
				class_5603.method_32090(-1.0F, 12.0F, 0.0F));

		class_5610 chest = body.method_32117("chest",
				class_5606.method_32108().method_32101(33, 43).method_32098(-4.0F, -12.0F, -2.0F, 8.0F, 12.0F, 4.0F, new class_5605(0.0F)),
				class_5603.method_32090(1.0F, -12.0F, 1.0F));
		class_5610 head = chest.method_32117("head",
				class_5606.method_32108().method_32101(0, 15).method_32098(-4.0F, -7.0F, -4.0F, 8.0F, 7.0F, 8.0F, new class_5605(0.0F)),
				class_5603.method_32090(0.0F, -12.0F, 0.0F));
		// The hat is tilted forward by 0.1309 radians, and its four angled sub-parts are placed
		// relative to that tilt.
		class_5610 hat = head.method_32117("Hat",
				class_5606.method_32108()
						.method_32101(0, 45).method_32098(-2.0F, -5.0F, -5.0F, 4.0F, 2.0F, 10.0F, new class_5605(0.0F))
						.method_32101(0, 0).method_32098(-6.0F, -0.2F, -6.0F, 12.0F, 1.0F, 12.0F, new class_5605(0.0F))
						.method_32101(0, 31).method_32098(-3.0F, -3.2F, -5.0F, 6.0F, 3.0F, 10.0F, new class_5605(0.0F)),
				class_5603.method_32091(0.0F, -5.9F, 0.0F, 0.1309F, 0.0F, 0.0F));
		hat.method_32117("cube_r1",
				class_5606.method_32108().method_32101(34, 15).method_32098(-1.0F, -2.0F, -6.0F, 2.0F, 1.0F, 12.0F, new class_5605(0.0F)),
				class_5603.method_32091(7.4F, 0.8F, 0.0F, 0.0F, 0.0F, -0.7854F));
		hat.method_32117("cube_r2",
				class_5606.method_32108().method_32101(58, 43).method_32098(-1.0F, -5.0F, -5.0F, 2.0F, 6.0F, 10.0F, new class_5605(0.0F)),
				class_5603.method_32091(-3.3F, -0.5F, 0.0F, 0.0F, 0.0F, 0.3054F));
		hat.method_32117("cube_r3",
				class_5606.method_32108().method_32101(0, 58).method_32098(-1.0F, -5.0F, -4.0F, 2.0F, 6.0F, 10.0F, new class_5605(0.0F)),
				class_5603.method_32091(3.3F, -0.5F, -1.0F, 0.0F, 0.0F, -0.3054F));
		hat.method_32117("cube_r4",
				class_5606.method_32108().method_32101(33, 29).method_32098(0.0F, -2.0F, -6.0F, 2.0F, 1.0F, 12.0F, new class_5605(0.0F)),
				class_5603.method_32091(-8.1F, 0.1F, 0.0F, 0.0F, 0.0F, 0.7854F));

		class_5610 rightArm = chest.method_32117("right_arm",
				class_5606.method_32108().method_32101(64, 11).method_32098(0.0F, 0.0F, -2.0F, 4.0F, 6.0F, 4.0F, new class_5605(0.0F)),
				class_5603.method_32091(4.0F, -12.0F, 0.0F, 0.0F, 0.0F, -0.1047F));
		rightArm.method_32117("right_arm_lower",
				class_5606.method_32108().method_32101(62, 29).method_32098(-1.0118F, 3.9583F, -2.0F, 4.0F, 6.0F, 4.0F, new class_5605(0.0F)),
				class_5603.method_32090(1.0118F, 2.0417F, 0.0F));
		class_5610 leftArm = chest.method_32117("left_arm",
				class_5606.method_32108().method_32101(25, 71).method_32098(-4.0F, 0.0F, -2.0F, 4.0F, 6.0F, 4.0F, new class_5605(0.0F)),
				class_5603.method_32091(-4.0F, -12.0F, 0.0F, 0.0F, 0.0F, 0.1047F));
		leftArm.method_32117("left_arm_lower",
				class_5606.method_32108().method_32101(66, 0).method_32098(-3.0F, 4.0F, -2.0F, 4.0F, 6.0F, 4.0F, new class_5605(0.0F)),
				class_5603.method_32090(-1.0F, 2.0F, 0.0F));

		chest.method_32117("belt",
				class_5606.method_32108()
						.method_32101(70, 88).method_32098(-4.3F, -1.0F, -0.9F, 6.0F, 2.0F, 3.0F, new class_5605(0.0F))
						.method_32101(70, 93).method_32098(-1.9F, -1.0F, -0.9F, 6.0F, 2.0F, 3.0F, new class_5605(0.0F))
						.method_32101(70, 88).method_32098(-4.3F, -1.0F, -2.1F, 6.0F, 2.0F, 3.0F, new class_5605(0.0F))
						.method_32101(70, 88).method_32098(-1.9F, -1.0F, -2.1F, 6.0F, 2.0F, 3.0F, new class_5605(0.0F))
						.method_32101(-2, 0).method_32098(-2.0F, -1.0F, 0.2F, 4.0F, 2.0F, 2.0F, new class_5605(0.0F)),
				class_5603.method_32090(0.0F, -0.8F, 0.05F));

		class_5610 cloak = body.method_32117("cloak",
				class_5606.method_32108().method_32101(94, 61).method_32098(0.8F, -8.0F, -2.6F, 9.0F, 12.0F, 5.0F, new class_5605(0.0F)),
				class_5603.method_32090(-4.3F, -16.0F, 1.1F));
		cloak.method_32117("right_leg_cloak",
				class_5606.method_32108().method_32101(73, 102).method_32098(4.8F, 4.0F, -2.6F, 5.0F, 11.0F, 5.0F, new class_5605(0.0F)),
				class_5603.field_27701);
		cloak.method_32117("left_leg_cloak",
				class_5606.method_32108().method_32101(104, 101).method_32098(0.8F, 4.0F, -2.6F, 4.0F, 11.0F, 5.0F, new class_5605(0.0F)),
				class_5603.field_27701);

		class_5610 leftShoulderPad = cloak.method_32117("left_shoulder_pad",
				class_5606.method_32108(), class_5603.field_27701);
		leftShoulderPad.method_32117("left_shoulder_pad_r1",
				class_5606.method_32108().method_32101(0, 105).method_32098(-3.0F, -0.8F, -3.0F, 5.0F, 2.0F, 5.0F, new class_5605(0.0F)),
				class_5603.method_32091(0.0F, -7.7F, 0.5F, 0.0F, 0.0F, 0.1571F));
		class_5610 bone = leftShoulderPad.method_32117("bone", class_5606.method_32108(), class_5603.field_27701);
		bone.method_32117("cube_r5",
				class_5606.method_32108().method_32101(29, 98).method_32098(-0.93F, -1.95F, -4.0F, 6.0F, 4.0F, 5.0F, new class_5605(0.0F)),
				class_5603.method_32091(9.0F, -4.05F, 1.5F, 0.0F, 0.0F, -0.1571F));
		bone.method_32117("cube_r6",
				class_5606.method_32108().method_32101(29, 89).method_32098(-0.97F, -2.0F, -4.0F, 6.0F, 4.0F, 5.0F, new class_5605(0.0F)),
				class_5603.method_32091(-2.5F, -4.85F, 1.5F, 0.0F, 0.0F, 0.1571F));
		class_5610 rightShoulderPad = cloak.method_32117("right_shoulder_pad",
				class_5606.method_32108(), class_5603.field_27701);
		rightShoulderPad.method_32117("right_shoulder_pad_r1",
				class_5606.method_32108().method_32101(0, 105).method_32098(-2.9652F, -0.7329F, -3.0F, 5.0F, 2.0F, 5.0F, new class_5605(0.0F)),
				class_5603.method_32091(11.5F, -7.7F, 0.5F, 0.0F, 0.0F, -0.1571F));

		// The texture size must match the UV offsets used above, all of which fall within 128 by
		// 128.
		return class_5607.method_32110(mesh, 128, 128);
	}

	public void method_2819(class_10034 state) {
		// The pose is reset first because the swing below adds with += and would otherwise build
		// up from frame to frame.
		this.method_63514();
		// Turns the whole model by pi radians, half a turn about the vertical axis.
		this.body.field_3675 = (float) Math.PI;
		// Head yaw and pitch arrive in degrees and are converted to radians; pitch is negated.
		this.head.field_3675 = state.field_53447 * ((float) Math.PI / 180F);
		this.head.field_3654 = -state.field_53448 * ((float) Math.PI / 180F);

		float swing = state.field_53450;
		float amount = state.field_53451;
		// The divisor is floored at 1, so values below 1 can never enlarge the swing.
		float speedValue = Math.max(state.field_53405, 1.0F);
		// The legs swing half a cycle apart. With swing 0, amount 1 and divisor 1, the right leg
		// gets cos(0) x 1.4 = 1.4 and the left gets cos(pi) x 1.4 = -1.4.
		float rightLegRotation = class_3532.method_15362(swing * 0.6662F) * 1.4F * amount / speedValue;
		float leftLegRotation = class_3532.method_15362(swing * 0.6662F + (float) Math.PI) * 1.4F * amount / speedValue;

		// Each arm swings in phase with the opposite leg, with a peak of amount times 1.0 before
		// the divisor, so at swing 0 and amount 1 the right arm pitch changes by -1.0.
		this.rightArm.field_3654 += class_3532.method_15362(swing * 0.6662F + (float) Math.PI) * 2.0F * amount * 0.5F / speedValue;
		this.leftArm.field_3654 += class_3532.method_15362(swing * 0.6662F) * 2.0F * amount * 0.5F / speedValue;
		this.rightLeg.field_3654 += rightLegRotation;
		this.leftLeg.field_3654 += leftLegRotation;
		// The leg cloaks are set, not added, to 45 percent of their leg's rotation, so a 1.4 leg
		// angle gives 0.63.
		this.rightLegCloak.field_3654 = rightLegRotation * 0.45F;
		this.leftLegCloak.field_3654 = leftLegRotation * 0.45F;
		this.applyArmPose(state);
	}

	/**
	 * Applies each transform from the body down to the chosen lower arm, so the pose stack ends at
	 * the hand's frame. It then shifts 0.0625 to one side, the sign depending on the arm, and 0.15
	 * along y.
	 */
	public void method_2803(class_10034 state, class_1306 arm, class_4587 poseStack) {
		this.body.method_22703(poseStack);
		this.chest.method_22703(poseStack);
		class_630 armPart = arm == class_1306.field_6183 ? this.rightArm : this.leftArm;
		armPart.method_22703(poseStack);
		class_630 lowerArmPart = arm == class_1306.field_6183 ? this.rightArmLower : this.leftArmLower;
		lowerArmPart.method_22703(poseStack);
		poseStack.method_46416(arm == class_1306.field_6183 ? 0.0625F : -0.0625F, 0.15F, 0.0F);
	}

	/**
	 * The matched poses replace the arm angles set by the walking swing; any other pose keeps that
	 * swing.
	 */
	private void applyArmPose(class_10034 state) {
		if (state.field_55304 == class_572.class_573.field_3405) {
			// Charge is the ratio of two state fields, clamped to 0..1, and is taken as 0 when the
			// divisor is zero or less, which avoids dividing by zero. For example, 10 over 20
			// gives 0.5, so the right arm pitch is 1.05 + 0.175 = 1.225.
			float charge = state.field_53406 <= 0.0F ? 0.0F : class_3532.method_15363(state.field_53407 / state.field_53406, 0.0F, 1.0F);
			this.rightArm.field_3654 = 1.05F + charge * 0.35F;
			this.rightArm.field_3675 = -0.25F;
			this.leftArm.field_3654 = 0.9F + charge * 0.35F;
			this.leftArm.field_3675 = 0.15F + charge * 0.35F;
		} else if (state.field_55304 == class_572.class_573.field_3408) {
			this.rightArm.field_3654 = 1.35F;
			this.rightArm.field_3675 = -0.18F;
			this.leftArm.field_3654 = 1.25F;
			this.leftArm.field_3675 = 0.42F;
		} else if (state.field_55304 == class_572.class_573.field_3403) {
			// Draw is the state field over 20, clamped to 0..1. A value of 10 gives 0.5, so the
			// right arm pitch is 1.25 and the left arm yaw is -0.35; values of 20 or more hold at
			// full draw.
			float draw = class_3532.method_15363(state.field_53407 / 20.0F, 0.0F, 1.0F);
			this.rightArm.field_3654 = 1.05F + draw * 0.4F;
			this.rightArm.field_3675 = 0.12F;
			this.leftArm.field_3654 = 0.95F + draw * 0.4F;
			this.leftArm.field_3675 = -0.25F - draw * 0.2F;
		} else if (state.field_55304 == class_572.class_573.field_3410) {
			// Only the right arm's pitch is overwritten here; the left arm keeps its walking
			// swing.
			this.rightArm.field_3654 = 0.75F;
		}
	}
}
