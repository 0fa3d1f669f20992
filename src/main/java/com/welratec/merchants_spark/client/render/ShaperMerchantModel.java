/*
 * Builds and animates a tree of named model parts. createBodyLayer defines each part's cubes,
 * texture offsets, offset and rotation. The constructor receives the root of that tree and looks
 * up the parts it keeps by the same names and nesting. method_2819 then poses the head from two
 * angles given in degrees and swings the three leg segments of each leg in opposite phase. A part
 * renamed in only one of the two methods breaks the lookup.
 */
package com.welratec.merchants_spark.client.render;

import net.minecraft.class_10034;
import net.minecraft.class_3532;
import net.minecraft.class_5603;
import net.minecraft.class_5605;
import net.minecraft.class_5606;
import net.minecraft.class_5607;
import net.minecraft.class_5609;
import net.minecraft.class_5610;
import net.minecraft.class_583;
import net.minecraft.class_630;

public class ShaperMerchantModel extends class_583<class_10034> {


		/**
		 * Handles into the part tree, each resolved once by name in the constructor so method_2819
		 * can change rotations directly.
		 */
		private final class_630 body;
		private final class_630 left_arm;
		private final class_630 left_arm_lower;
		private final class_630 left_arm2;
		private final class_630 left_arm_lower2;
		private final class_630 right_arm;
		private final class_630 right_arm_lower;
		private final class_630 right_arm2;
		private final class_630 right_arm_lower2;
		private final class_630 neck;
		private final class_630 head;
		private final class_630 left_leg;
		private final class_630 left_leg_lower;
		private final class_630 left_foot;
		private final class_630 right_leg;
		private final class_630 right_leg_lower;
		private final class_630 right_foot;
		private final class_630 log;

		/**
		 * Walks the nesting that createBodyLayer builds: arms, neck, legs and log hang from body,
		 * head from neck, lower limbs from their upper limbs and feet from lower legs, so each
		 * lookup must go through the right parent. The cube_r children are never looked up and
		 * move with the part they are attached to.
		 */
		public ShaperMerchantModel(class_630 root) {
			super(root);
			this.body = root.method_32086("body");
			this.left_arm = this.body.method_32086("left_arm");
			this.left_arm_lower = this.left_arm.method_32086("left_arm_lower");
			this.left_arm2 = this.body.method_32086("left_arm2");
			this.left_arm_lower2 = this.left_arm2.method_32086("left_arm_lower2");
			this.right_arm = this.body.method_32086("right_arm");
			this.right_arm_lower = this.right_arm.method_32086("right_arm_lower");
			this.right_arm2 = this.body.method_32086("right_arm2");
			this.right_arm_lower2 = this.right_arm2.method_32086("right_arm_lower2");
			this.neck = this.body.method_32086("neck");
			this.head = this.neck.method_32086("head");
			this.left_leg = this.body.method_32086("left_leg");
			this.left_leg_lower = this.left_leg.method_32086("left_leg_lower");
			this.left_foot = this.left_leg_lower.method_32086("left_foot");
			this.right_leg = this.body.method_32086("right_leg");
			this.right_leg_lower = this.right_leg.method_32086("right_leg_lower");
			this.right_foot = this.right_leg_lower.method_32086("right_foot");
			this.log = this.body.method_32086("log");
		}

	 	/**
	 	 * Each method_32117 call adds a named child under the part it is called on, with cubes
	 	 * (method_32101 picks a texture offset, method_32098 gives a corner and a size) and a pose
	 	 * (method_32090 offset only, method_32091 offset plus three rotations).
	 	 */
	 	public static class_5607 createBodyLayer() {
			class_5609 mesh = new class_5609();
			class_5610 PartDefinition = mesh.method_32111();

			// The two body cubes span x -8.5 to 2.5 and -9.5 to 3.5, both centred on -3, so the
			// parts below sit around x = -3 in body space, which the body's x offset of 3 moves
			// back to 0.
			class_5610 body = PartDefinition.method_32117("body", class_5606.method_32108().method_32101(36, 26).method_32098(-8.5F, -10.5F, -2.0F, 11.0F, 5.0F, 4.0F, new class_5605(0.0F)).method_32101(0, 12).method_32098(-9.5F, -18.5F, -3.0F, 13.0F, 8.0F, 6.0F, new class_5605(0.0F)), class_5603.method_32090(3.0F, 18.0F, 0.0F));

			// Empty pivot: the visible upper-arm cube is in cube_r1 with its own -0.6109 z tilt,
			// and the lower arm hangs 7 units along y from this pivot.
			class_5610 left_arm = body.method_32117("left_arm", class_5606.method_32108(), class_5603.method_32091(2.4F, -12.0F, -0.4F, -0.3491F, 0.0F, -0.1309F));

			left_arm.method_32117("cube_r1", class_5606.method_32108().method_32101(34, 76).method_32098(-1.0088F, -1.2145F, -1.5F, 3.0F, 8.0F, 3.0F, new class_5605(0.0F)), class_5603.method_32091(0.164F, 0.5059F, 0.5F, 0.0F, 0.0F, -0.6109F));

			left_arm.method_32117("left_arm_lower", class_5606.method_32108().method_32101(0, 59).method_32098(-2.0F, 1.0F, -2.0F, 5.0F, 5.0F, 5.0F, new class_5605(0.0F)).method_32101(0, 69).method_32098(-1.5F, -3.0F, -1.5F, 4.0F, 5.0F, 4.0F, new class_5605(0.0F)), class_5603.method_32091(4.0F, 7.0F, 0.0F, 0.0F, 0.0F, 0.1309F));

			// Second left arm repeats the first arm's cubes and lower arm. Its pivot is 4.5 units
			// further along negative y and 1 unit further along negative z, with an x rotation of
			// -0.7854 instead of -0.3491.
			class_5610 left_arm2 = body.method_32117("left_arm2", class_5606.method_32108(), class_5603.method_32091(2.4F, -16.5F, -1.4F, -0.7854F, 0.0F, -0.1309F));

			left_arm2.method_32117("cube_r2", class_5606.method_32108().method_32101(34, 76).method_32098(-1.0088F, -1.2145F, -1.5F, 3.0F, 8.0F, 3.0F, new class_5605(0.0F)), class_5603.method_32091(0.164F, 0.5059F, 0.5F, 0.0F, 0.0F, -0.6109F));

			left_arm2.method_32117("left_arm_lower2", class_5606.method_32108().method_32101(0, 59).method_32098(-2.0F, 1.0F, -2.0F, 5.0F, 5.0F, 5.0F, new class_5605(0.0F)).method_32101(0, 69).method_32098(-1.5F, -3.0F, -1.5F, 4.0F, 5.0F, 4.0F, new class_5605(0.0F)), class_5603.method_32091(4.0F, 7.0F, 0.0F, 0.0F, 0.0F, 0.1309F));

			// Mirror of the left arm around x of about -3 (pivots -8.6 and 2.4 average -3.1), with
			// the z rotations negated.
			class_5610 right_arm = body.method_32117("right_arm", class_5606.method_32108(), class_5603.method_32091(-8.6F, -12.0F, -0.4F, -0.3491F, 0.0F, 0.1309F));

			// The cube span -1.9912 to 1.0088 is the left span -1.0088 to 1.9912 flipped about
			// zero, which keeps the mirrored cube under its pivot.
			right_arm.method_32117("cube_r3", class_5606.method_32108().method_32101(34, 76).method_32098(-1.9912F, -1.2145F, -1.5F, 3.0F, 8.0F, 3.0F, new class_5605(0.0F)), class_5603.method_32091(0.1206F, 0.515F, 0.5F, 0.0F, 0.0F, 0.6109F));

			right_arm.method_32117("right_arm_lower", class_5606.method_32108().method_32101(0, 59).method_32098(-2.0F, 1.0F, -2.0F, 5.0F, 5.0F, 5.0F, new class_5605(0.0F)).method_32101(0, 69).method_32098(-1.5F, -3.0F, -1.5F, 4.0F, 5.0F, 4.0F, new class_5605(0.0F)), class_5603.method_32091(-4.8F, 7.0F, 0.0F, 0.0F, 0.0F, -0.1309F));

			class_5610 right_arm2 = body.method_32117("right_arm2", class_5606.method_32108(), class_5603.method_32091(-8.6F, -16.5F, -1.4F, -0.7854F, 0.0F, 0.1309F));

			right_arm2.method_32117("cube_r4", class_5606.method_32108().method_32101(34, 76).method_32098(-1.9912F, -1.2145F, -1.5F, 3.0F, 8.0F, 3.0F, new class_5605(0.0F)), class_5603.method_32091(0.1206F, 0.515F, 0.5F, 0.0F, 0.0F, 0.6109F));

			right_arm2.method_32117("right_arm_lower2", class_5606.method_32108().method_32101(0, 59).method_32098(-2.0F, 1.0F, -2.0F, 5.0F, 5.0F, 5.0F, new class_5605(0.0F)).method_32101(0, 69).method_32098(-1.5F, -3.0F, -1.5F, 4.0F, 5.0F, 4.0F, new class_5605(0.0F)), class_5603.method_32091(-4.8F, 7.0F, 0.0F, 0.0F, 0.0F, -0.1309F));

			// Neck pivot sits on the x = -3 centre line, and its only cube is in cube_r5, tilted
			// 0.7854 about x.
			class_5610 neck = body.method_32117("neck", class_5606.method_32108(), class_5603.method_32090(-3.0F, -17.0F, -2.0F));

			neck.method_32117("cube_r5", class_5606.method_32108().method_32101(66, 22).method_32098(-2.0F, -5.0F, -2.0F, 4.0F, 6.0F, 4.0F, new class_5605(0.0F)), class_5603.method_32091(0.0F, 0.0F, 0.0F, 0.7854F, 0.0F, 0.0F));

			// The head's own offset of -3 on y and z places it relative to the neck pivot, so neck
			// rotations carry the head along.
			class_5610 head = neck.method_32117("head", class_5606.method_32108().method_32101(46, 54).method_32098(-2.5F, -4.0F, -3.0F, 5.0F, 5.0F, 5.0F, new class_5605(0.0F)).method_32101(38, 12).method_32098(-3.0F, -5.0F, -4.0F, 6.0F, 1.0F, 7.0F, new class_5605(0.0F)).method_32101(0, 26).method_32098(-4.0F, -4.0F, -6.0F, 8.0F, 1.0F, 10.0F, new class_5605(0.0F)), class_5603.method_32090(0.0F, -3.0F, -3.0F));

			// Four identical 4 by 2 by 2 blocks at y -2.3. cube_r6 and cube_r7 sit at x -1.7 and
			// 3.1, turned 1.5708 about y. cube_r8 and cube_r9 below sit at z 2.6 and -2.2, and
			// each uses its own texture offset.
			head.method_32117("cube_r6", class_5606.method_32108().method_32101(46, 76).method_32098(-3.0F, -2.0F, -1.0F, 4.0F, 2.0F, 2.0F, new class_5605(0.0F)), class_5603.method_32091(-1.7F, -2.3F, 0.5F, -0.7854F, -1.5708F, 0.0F));

			head.method_32117("cube_r7", class_5606.method_32108().method_32101(50, 20).method_32098(-3.0F, -2.0F, -1.0F, 4.0F, 2.0F, 2.0F, new class_5605(0.0F)), class_5603.method_32091(3.1F, -2.3F, 0.5F, -0.7854F, -1.5708F, 0.0F));

			head.method_32117("cube_r8", class_5606.method_32108().method_32101(66, 7).method_32098(-3.0F, -2.0F, -1.0F, 4.0F, 2.0F, 2.0F, new class_5605(0.0F)), class_5603.method_32091(1.0F, -2.3F, 2.6F, 0.7854F, 0.0F, 0.0F));

			head.method_32117("cube_r9", class_5606.method_32108().method_32101(38, 20).method_32098(-3.0F, -2.0F, -1.0F, 4.0F, 2.0F, 2.0F, new class_5605(0.0F)), class_5603.method_32091(1.0F, -2.3F, -2.2F, 0.7854F, 0.0F, 0.0F));

			// Leg pivots at x 0.3 and -6.3 average -3. Each leg chains thigh, then lower leg 7
			// units along y, then foot another 7 units along y.
			class_5610 left_leg = body.method_32117("left_leg", class_5606.method_32108().method_32101(40, 64).method_32098(-2.0F, 0.0F, -2.0F, 4.0F, 8.0F, 4.0F, new class_5605(0.0F)), class_5603.method_32091(0.3F, -8.0F, 0.0F, -0.3054F, 0.0F, 0.0F));

			// The 0.6981 x rotation is the rest bend that method_2819 adds its swing to.
			class_5610 left_leg_lower = left_leg.method_32117("left_leg_lower", class_5606.method_32108().method_32101(26, 44).method_32098(-2.5F, -1.0F, -2.5F, 5.0F, 8.0F, 5.0F, new class_5605(0.0F)), class_5603.method_32091(0.0F, 7.0F, 0.0F, 0.6981F, 0.0F, 0.0F));

			class_5610 left_foot = left_leg_lower.method_32117("left_foot", class_5606.method_32108(), class_5603.method_32090(0.0F, 7.0F, 0.0F));

			left_foot.method_32117("cube_r10", class_5606.method_32108().method_32101(36, 35).method_32098(-3.0F, -2.0F, -5.0F, 6.0F, 2.0F, 7.0F, new class_5605(0.0F)), class_5603.method_32091(0.0F, 0.8F, -0.3F, -0.3927F, 0.0F, 0.0F));

			// Only the right leg's cube and the right foot's cube_r11 are wrapped in method_32096
			// and method_32106(false). The right arm parts are not.
			class_5610 right_leg = body.method_32117("right_leg", class_5606.method_32108().method_32101(40, 64).method_32096().method_32098(-2.0F, 0.0F, -2.0F, 4.0F, 8.0F, 4.0F, new class_5605(0.0F)).method_32106(false), class_5603.method_32091(-6.3F, -8.0F, 0.0F, -0.3054F, 0.0F, 0.0F));

			class_5610 right_leg_lower = right_leg.method_32117("right_leg_lower", class_5606.method_32108().method_32101(26, 44).method_32098(-2.5F, -1.0F, -2.5F, 5.0F, 8.0F, 5.0F, new class_5605(0.0F)), class_5603.method_32091(0.0F, 7.0F, 0.0F, 0.6981F, 0.0F, 0.0F));

			class_5610 right_foot = right_leg_lower.method_32117("right_foot", class_5606.method_32108(), class_5603.method_32090(0.0F, 7.0F, 0.0F));

			right_foot.method_32117("cube_r11", class_5606.method_32108().method_32101(36, 35).method_32096().method_32098(-3.0F, -2.0F, -5.0F, 6.0F, 2.0F, 7.0F, new class_5605(0.0F)).method_32106(false), class_5603.method_32091(0.0F, 0.8F, -0.3F, -0.3927F, 0.0F, 0.0F));

			// Empty pivot for four cubes. cube_r12 has zero depth and cube_r13 and cube_r14 have
			// zero height, so they are flat sheets. cube_r15 is a 27 by 6 by 6 block turned 0.7854
			// about z.
			class_5610 log = body.method_32117("log", class_5606.method_32108(), class_5603.method_32090(-2.6F, -12.6F, 4.1F));

			log.method_32117("cube_r12", class_5606.method_32108().method_32101(28, 76).method_32098(-2.0F, -2.0F, 0.0F, 3.0F, 17.0F, 0.0F, new class_5605(0.0F)), class_5603.method_32091(-5.0F, -5.1F, -7.8F, 0.0F, 0.0F, -0.7854F));

			log.method_32117("cube_r13", class_5606.method_32108().method_32101(66, 0).method_32098(-1.7272F, -0.0301F, -7.0F, 3.0F, 0.0F, 7.0F, new class_5605(0.0F)), class_5603.method_32091(6.9F, 7.3F, -1.0F, -0.3142F, 0.0F, -0.7854F));

			log.method_32117("cube_r14", class_5606.method_32108().method_32101(62, 35).method_32098(-2.0101F, -0.0302F, -7.0F, 3.0F, 0.0F, 7.0F, new class_5605(0.0F)), class_5603.method_32091(-7.7F, -7.8F, -1.0F, 0.2793F, 0.0F, -0.7854F));

			log.method_32117("cube_r15", class_5606.method_32108().method_32101(0, 0).method_32098(-14.0F, -3.0F, -1.0F, 27.0F, 6.0F, 6.0F, new class_5605(0.0F)), class_5603.method_32091(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.7854F));

			// The two 128 values are the texture width and height that the method_32101 offsets
			// index into.
			return class_5607.method_32110(mesh, 128, 128);
		}

		@Override
		public void method_2819(class_10034 state) {
		// The leg lines below add to rotations with += instead of assigning, so they stay bounded
		// only if this call restores the defined pose before each frame. The head is assigned
		// directly and does not depend on it.
		method_63514();

			// Multiplying by pi/180 turns degrees into radians: 30 gives about 0.5236.
			head.field_3675 = state.field_53447 * 0.017453292F;
			head.field_3654  = state.field_53448 * 0.017453292F;

			float limbSwing      = state.field_53450;
			float limbSwingAmount = state.field_53451;
			// The divisor is clamped to at least 1, so it can only shrink the swing and never
			// divides by zero or a negative value. For example, 0.5 becomes 1.
			float speedValue     = Math.max(state.field_53405, 1.0f);


			// Adding pi puts the right thigh in opposite phase, so rightThigh is always
			// -leftThigh. The peak angle is 0.65 times limbSwingAmount divided by speedValue.
			float leftThigh   = class_3532.method_15362(limbSwing * 0.6662f)                    * 0.65f * limbSwingAmount / speedValue;
			float rightThigh  = class_3532.method_15362(limbSwing * 0.6662f + (float) Math.PI) * 0.65f * limbSwingAmount / speedValue;

			// Only the leg whose thigh angle is negative gets an extra shin bend, half that
			// angle's size. The other shin gets 0.
			float leftShin    = Math.max(0f, -leftThigh)  * 0.5f;
			float rightShin   = Math.max(0f, -rightThigh) * 0.5f;

			// Trace with limbSwing 0, limbSwingAmount 1 and speedValue 1: thighs +0.65 and -0.65,
			// shins 0 and 0.325, lower legs -0.1625 and +0.4875, feet -0.2275 and +0.2275.
			left_leg.field_3654        += leftThigh;
			right_leg.field_3654       += rightThigh;
			// Lower legs are children of the thighs and inherit their rotation, so the -0.25 share
			// of the thigh angle partly undoes it.
			left_leg_lower.field_3654  += leftShin  - leftThigh  * 0.25f;
			right_leg_lower.field_3654 += rightShin - rightThigh * 0.25f;
			// The feet turn against the thigh by 35 percent of its angle, on top of what they
			// inherit through the lower leg.
			left_foot.field_3654       += -leftThigh  * 0.35f;
			right_foot.field_3654      += -rightThigh * 0.35f;
		}

	}
