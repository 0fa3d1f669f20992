/*
 * Draws the thopter with ThopterModel and one fixed texture at 0.8 scale. After the inherited fill
 * runs, each frame copies landing, cargo and animation values from the entity into a
 * ThopterRenderState for drawing.
 */
package com.welratec.merchants_spark.client.render;

import com.welratec.merchants_spark.world.entity.ThopterEntity;

import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_5617;
import net.minecraft.class_922;

public class ThopterRenderer extends class_922<ThopterEntity, ThopterRenderState, ThopterModel> {
    private static final float MODEL_SCALE = 0.8F;
    private static final class_2960 TEXTURE = class_2960.method_60655("merchants_spark", "textures/entity/thopter.png");

    public ThopterRenderer(class_5617.class_5618 context) {
        // The model is built once per renderer from createBodyLayer().method_32109().
        super(context, new ThopterModel(ThopterModel.createBodyLayer().method_32109()), 0.2F);
    }

    @Override
    public ThopterRenderState method_55269() {
        return new ThopterRenderState();
    }

    @Override
    public class_2960 method_3885(ThopterRenderState state) {
        return TEXTURE;
    }

    @Override
    protected void method_4042(ThopterRenderState state, class_4587 pose) {
        pose.method_22905(MODEL_SCALE, MODEL_SCALE, MODEL_SCALE);
    }

    @Override
    public void method_62355(ThopterEntity entity, ThopterRenderState state, float partialTicks) {
        // super runs first so the inherited fields are set before the thopter ones. All three
        // float values are taken at the same partialTicks.
        super.method_62355(entity, state, partialTicks);
        state.landed = entity.isResting();
        state.carryingCargo = entity.isCarryingCargoVisual();
        state.landing = entity.isLandingAnimationActive();
        state.landingWithCargo = entity.isLandingWithCargo();
        state.animationTime = entity.getAnimationTime(partialTicks);
        state.landingProgress = entity.getLandingAnimationProgress(partialTicks);
        state.flightPitch = entity.getFlightPitch(partialTicks);
    }

    @Override
    protected boolean method_4055(ThopterEntity entity, double distance) {
        // True only when entity.method_16914() is true and the inherited check also passes; when
        // the entity's check fails, super is not called at all.
        return entity.method_16914() && super.method_4055(entity, distance);
    }
}
