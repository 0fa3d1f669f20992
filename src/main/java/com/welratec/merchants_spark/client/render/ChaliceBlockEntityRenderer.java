/*
 * Draws a chalice block entity turned about its block's vertical centre by the block's ROTATION
 * property. The extract step converts the rotation step to degrees. The submit step turns the pose
 * around (0.5, 0, 0.5) before submitting the state's stored fields with the no-overlay constant.
 */
package com.welratec.merchants_spark.client.render;

import com.welratec.merchants_spark.block.ChaliceBlock;
import com.welratec.merchants_spark.block.entity.ChaliceBlockEntity;

import net.minecraft.class_11659;
import net.minecraft.class_11683;
import net.minecraft.class_11954;
import net.minecraft.class_12075;
import net.minecraft.class_243;
import net.minecraft.class_4587;
import net.minecraft.class_4608;
import net.minecraft.class_5614;
import net.minecraft.class_7833;
import net.minecraft.class_827;

import org.jetbrains.annotations.Nullable;

public class ChaliceBlockEntityRenderer implements class_827<ChaliceBlockEntity, ChaliceBlockEntityRenderer.ChaliceRenderState> {
	public ChaliceBlockEntityRenderer(class_5614.class_5615 context) {
	}

	public ChaliceRenderState method_74335() {
		return new ChaliceRenderState();
	}

	public void method_74331(ChaliceBlockEntity blockEntity, ChaliceRenderState renderState, float partialTick, class_243 cameraPos, @Nullable class_11683.class_11792 overlay) {
		class_827.super.method_74331(blockEntity, renderState, partialTick, cameraPos, overlay);
		// Each rotation step is 22.5 degrees, so step 4 gives 90 and 16 steps make a full turn.
		renderState.rotationDegrees = (float)blockEntity.method_11010().method_11654(ChaliceBlock.ROTATION) * 22.5F;
	}

	public void method_3569(ChaliceRenderState renderState, class_4587 poseStack, class_11659 submitNodeCollector, class_12075 cameraRenderState) {
		// The pose is moved to the block centre, rotated, then moved back, so the turn pivots on
		// the centre instead of the block corner. Push and pop keep this change from reaching
		// later draws.
		poseStack.method_22903();
		poseStack.method_22904(0.5, 0.0, 0.5);
		poseStack.method_22907(class_7833.field_40716.rotationDegrees(renderState.rotationDegrees));
		poseStack.method_22904(-0.5, 0.0, -0.5);
		submitNodeCollector.method_73481(poseStack, renderState.field_62674, renderState.field_62676, class_4608.field_21444, 0);
		poseStack.method_22909();
	}

	public static class ChaliceRenderState extends class_11954 {
		public float rotationDegrees;
	}
}
