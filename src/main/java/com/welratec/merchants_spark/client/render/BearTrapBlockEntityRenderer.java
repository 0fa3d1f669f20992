/*
 * Draws the cover block of a covered bear trap as a thin tinted slab: the top and four sides of a
 * box from y 0 to 0.0625, textured with the cover block's sprite. The extract step reads the
 * trap's COVERED property and stored cover state into a BearTrapRenderState, resolving the sprite
 * and block colour through the client. The submit step emits quads only when that state is
 * visible. Side faces sample a narrow strip of the sprite, so the texture is not squashed onto the
 * low sides.
 */
package com.welratec.merchants_spark.client.render;

import com.welratec.merchants_spark.block.BearTrapBlock;
import com.welratec.merchants_spark.block.entity.BearTrapBlockEntity;

import net.minecraft.class_1058;
import net.minecraft.class_11659;
import net.minecraft.class_11683;
import net.minecraft.class_11954;
import net.minecraft.class_12075;
import net.minecraft.class_12249;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_324;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4608;
import net.minecraft.class_5614;
import net.minecraft.class_827;

import org.jetbrains.annotations.Nullable;

/**
 * Renders nothing when the trap is uncovered, has no cover state, or the sprite cannot be
 * resolved.
 */
public class BearTrapBlockEntityRenderer implements class_827<BearTrapBlockEntity, BearTrapBlockEntityRenderer.BearTrapRenderState> {
	private static final float COVER_MAX_Y = 0.0625F;
	private static final float UV_MIN = 0.0F;
	private static final float UV_MAX = 1.0F;
	private static final float SIDE_V_MIN = 0.0625F;
	private static final float SIDE_V_MAX = 0.125F;

	/**
	 * The context is not kept; the sprite and colour lookups go through the client instance at
	 * extract time.
	 */
	public BearTrapBlockEntityRenderer(class_5614.class_5615 context) {
	}

	public BearTrapRenderState method_74335() {
		return new BearTrapRenderState();
	}

	public void method_74331(BearTrapBlockEntity blockEntity, BearTrapRenderState renderState, float partialTick, class_243 cameraPos, @Nullable class_11683.class_11792 overlay) {
		// The inherited step fills the shared state fields first, including field_62676, which
		// renderCover passes as every vertex's light value.
		class_827.super.method_74331(blockEntity, renderState, partialTick, cameraPos, overlay);
		class_2680 trapState = blockEntity.method_11010();
		class_2680 coverState = blockEntity.getCoverBlockState();
		// An uncovered trap or a missing cover state hides the cover; a sprite and colour left
		// from an earlier frame stay on the state but are not drawn.
		if (!trapState.method_11654(BearTrapBlock.COVERED) || coverState == null) {
			renderState.visible = false;
			return;
		}

		class_310 minecraft = class_310.method_1551();
		renderState.sprite = getBlockSprite(minecraft, coverState);
		// A null sprite also hides the cover.
		renderState.visible = renderState.sprite != null;
		class_324 blockColors = minecraft.method_1505();
		// Tint index 0 is queried for the cover block at the trap's position. -1 means no tint and
		// becomes 16777215 (white), so only tinted blocks change colour.
		int color = blockColors.method_1697(coverState, blockEntity.method_10997(), blockEntity.method_11016(), 0);
		renderState.color = color == -1 ? 16777215 : color;
	}

	public void method_3569(BearTrapRenderState renderState, class_4587 poseStack, class_11659 submitNodeCollector, class_12075 cameraRenderState) {
		if (!renderState.visible || renderState.sprite == null) {
			return;
		}

		class_1921 renderType = class_12249.method_75990(renderState.sprite.method_45852());
		submitNodeCollector.method_73483(poseStack, renderType, (pose, vertexConsumer) -> renderCover(pose, vertexConsumer, renderState));
	}

	@Nullable
	private static class_1058 getBlockSprite(class_310 minecraft, class_2680 state) {
		return minecraft.method_1554().method_4743().method_3339(state);
	}

	private static void renderCover(class_4587.class_4665 pose, class_4588 vertexConsumer, BearTrapRenderState state) {
		// The packed RGB colour is unpacked; for example, 16777215 gives red, green and blue of
		// 255 each.
		int red = state.color >> 16 & 255;
		int green = state.color >> 8 & 255;
		int blue = state.color & 255;
		class_1058 sprite = state.sprite;
		// Sprite-relative 0 and 1 map to the sprite's edges in the atlas, so the top face uses the
		// whole sprite.
		float u0 = sprite.method_4580(0.0F);
		float u1 = sprite.method_4580(1.0F);
		float v0 = sprite.method_4570(0.0F);
		float v1 = sprite.method_4570(1.0F);
		// Sides take only the strip between 1/16 and 2/16 of the sprite's height, matching the
		// slab's 1/16 thickness.
		float sideV0 = sprite.method_4570(0.0625F);
		float sideV1 = sprite.method_4570(0.125F);
		// Top face at y 0.0625 with normal +Y, corners at (x, z) = (0,1), (1,1), (1,0), (0,0).
		addVertex(vertexConsumer, pose, 0.0F, 0.0625F, 1.0F, u0, v1, red, green, blue, state.field_62676, 0.0F, 1.0F, 0.0F);
		addVertex(vertexConsumer, pose, 1.0F, 0.0625F, 1.0F, u1, v1, red, green, blue, state.field_62676, 0.0F, 1.0F, 0.0F);
		addVertex(vertexConsumer, pose, 1.0F, 0.0625F, 0.0F, u1, v0, red, green, blue, state.field_62676, 0.0F, 1.0F, 0.0F);
		addVertex(vertexConsumer, pose, 0.0F, 0.0625F, 0.0F, u0, v0, red, green, blue, state.field_62676, 0.0F, 1.0F, 0.0F);
		// Each side gets a fixed coordinate, a start corner and a normal: z 0 with -Z, z 1 with
		// +Z, x 1 with +X, and x 0 with -X. Opposite sides start from opposite corners.
		renderNorthSouthSide(vertexConsumer, pose, 0.0F, 1.0F, red, green, blue, state.field_62676, 0.0F, 0.0F, -1.0F, sprite, sideV0, sideV1);
		renderNorthSouthSide(vertexConsumer, pose, 1.0F, 0.0F, red, green, blue, state.field_62676, 0.0F, 0.0F, 1.0F, sprite, sideV0, sideV1);
		renderEastWestSide(vertexConsumer, pose, 1.0F, 0.0F, red, green, blue, state.field_62676, 1.0F, 0.0F, 0.0F, sprite, sideV0, sideV1);
		renderEastWestSide(vertexConsumer, pose, 0.0F, 1.0F, red, green, blue, state.field_62676, -1.0F, 0.0F, 0.0F, sprite, sideV0, sideV1);
	}

	private static void renderNorthSouthSide(class_4588 vertexConsumer, class_4587.class_4665 pose, float z, float xStart, int red, int green, int blue, int lightCoords, float normalX, float normalY, float normalZ, class_1058 sprite, float v0, float v1) {
		// The end corner mirrors the start, so xStart 1 gives xEnd 0. Bottom vertices take v1 and
		// top vertices take v0, so the strip keeps its orientation.
		float xEnd = 1.0F - xStart;
		addVertex(vertexConsumer, pose, xStart, 0.0F, z, sprite.method_4580(0.0F), v1, red, green, blue, lightCoords, normalX, normalY, normalZ);
		addVertex(vertexConsumer, pose, xEnd, 0.0F, z, sprite.method_4580(1.0F), v1, red, green, blue, lightCoords, normalX, normalY, normalZ);
		addVertex(vertexConsumer, pose, xEnd, 0.0625F, z, sprite.method_4580(1.0F), v0, red, green, blue, lightCoords, normalX, normalY, normalZ);
		addVertex(vertexConsumer, pose, xStart, 0.0625F, z, sprite.method_4580(0.0F), v0, red, green, blue, lightCoords, normalX, normalY, normalZ);
	}

	private static void renderEastWestSide(class_4588 vertexConsumer, class_4587.class_4665 pose, float x, float zStart, int red, int green, int blue, int lightCoords, float normalX, float normalY, float normalZ, class_1058 sprite, float v0, float v1) {
		float zEnd = 1.0F - zStart;
		addVertex(vertexConsumer, pose, x, 0.0F, zStart, sprite.method_4580(0.0F), v1, red, green, blue, lightCoords, normalX, normalY, normalZ);
		addVertex(vertexConsumer, pose, x, 0.0F, zEnd, sprite.method_4580(1.0F), v1, red, green, blue, lightCoords, normalX, normalY, normalZ);
		addVertex(vertexConsumer, pose, x, 0.0625F, zEnd, sprite.method_4580(1.0F), v0, red, green, blue, lightCoords, normalX, normalY, normalZ);
		addVertex(vertexConsumer, pose, x, 0.0625F, zStart, sprite.method_4580(0.0F), v0, red, green, blue, lightCoords, normalX, normalY, normalZ);
	}

	private static void addVertex(class_4588 vertexConsumer, class_4587.class_4665 pose, float x, float y, float z, float u, float v, int red, int green, int blue, int lightCoords, float normalX, float normalY, float normalZ) {
		// Every vertex is fully opaque (alpha 255), uses the no-overlay constant, and has its
		// normal transformed by the pose.
		vertexConsumer.method_56824(pose, x, y, z).method_1336(red, green, blue, 255).method_22913(u, v).method_22922(class_4608.field_21444).method_60803(lightCoords).method_60831(pose, normalX, normalY, normalZ);
	}

	/**
	 * Filled by the extract step and read by submit; color defaults to white.
	 */
	public static class BearTrapRenderState extends class_11954 {
		public boolean visible;
		@Nullable
		public class_1058 sprite;
		public int color = 16777215;
	}
}
