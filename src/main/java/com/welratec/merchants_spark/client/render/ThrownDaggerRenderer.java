/*
 * Draws a thrown dagger as an item model turned by the entity's interpolated yaw, pitch and roll.
 * The fill method copies those angles and the impact flag and resolves the item every frame. The
 * draw method rotates and scales the pose, then shifts it so a chosen point of the 16-pixel dagger
 * texture sits at the origin. Once the dagger has stopped, the pivot switches from the airborne
 * point to the landing point and roll is held at zero.
 */
package com.welratec.merchants_spark.client.render;

import com.welratec.merchants_spark.world.entity.ThrownDaggerEntity;

import net.minecraft.class_10072;
import net.minecraft.class_10442;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_4587;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_811;
import net.minecraft.class_897;

public class ThrownDaggerRenderer extends class_897<ThrownDaggerEntity, ThrownDaggerRenderer.DaggerRenderState> {
    private static final float MODEL_SCALE = 0.7F;
    private static final float TEXTURE_SIZE = 16.0F;

    /**
     * Pivots are texture pixels turned into model units: (5, 10) becomes (-0.1875, -0.125) in
     * flight and (7, 6) becomes (0.0625 left of center, 0.125) that is (-0.0625, 0.125) after
     * impact.
     */
    private static final float AIRBORNE_PIVOT_X = textureXToModelX(5.0F);
    private static final float AIRBORNE_PIVOT_Y = textureYToModelY(10.0F);
    private static final float LANDING_PIVOT_X = textureXToModelX(7.0F);
    private static final float LANDING_PIVOT_Y = textureYToModelY(6.0F);
    // Entity yaw/pitch assumes the model's long blade axis; the dagger texture points diagonally.
    private static final float DAGGER_TEXTURE_AXIS_OFFSET = -135.0F;

    private final class_10442 itemModelResolver;

    public ThrownDaggerRenderer(class_5617.class_5618 context) {
        super(context);
        this.itemModelResolver = context.method_65566();
    }

    @Override
    public DaggerRenderState method_55269() {
        return new DaggerRenderState();
    }

    @Override
    public void method_62354(ThrownDaggerEntity entity, DaggerRenderState state, float partialTicks) {
        super.method_62354(entity, state, partialTicks);
        state.xRot = entity.getRenderXRot(partialTicks);
        state.yRot = entity.getRenderYRot(partialTicks);
        state.impactStopped = entity.hasImpactStopped();
        // Roll is zeroed after impact, so a stopped dagger keeps only yaw, pitch and the fixed
        // texture offset.
        state.roll = state.impactStopped ? 0.0F : entity.getRenderRoll(partialTicks);
        this.itemModelResolver.method_65595(state.field_55320, entity.method_7495(), class_811.field_4315, entity);
    }

    @Override
    public void method_3936(DaggerRenderState state, class_4587 pose, class_11659 submit, class_12075 camera) {
        pose.method_22903();
        // Order matters: yaw, then pitch, then roll, then the texture axis offset, each applied
        // inside the one before. Reordering them points the blade off its flight line.
        pose.method_22907(class_7833.field_40716.rotationDegrees(state.yRot - 90.0F));
        pose.method_22907(class_7833.field_40718.rotationDegrees(state.xRot + 90.0F));
        pose.method_22907(class_7833.field_40718.rotationDegrees(-state.roll));
        pose.method_22907(class_7833.field_40718.rotationDegrees(DAGGER_TEXTURE_AXIS_OFFSET));
        // Scale comes before the pivot shift, so the shift is in unscaled texture units and stays
        // on the same texture point whatever MODEL_SCALE is.
        pose.method_22905(MODEL_SCALE, MODEL_SCALE, MODEL_SCALE);
        translateTexturePivotToOrigin(pose, state.impactStopped);
        state.field_55320.method_65604(pose, submit, state.field_61820, class_4608.field_21444, state.field_61821);
        pose.method_22909();
        super.method_3936(state, pose, submit, camera);
    }

    private static void translateTexturePivotToOrigin(class_4587 pose, boolean impactStopped) {
        float pivotX = impactStopped ? LANDING_PIVOT_X : AIRBORNE_PIVOT_X;
        float pivotY = impactStopped ? LANDING_PIVOT_Y : AIRBORNE_PIVOT_Y;
        // Moving by minus the pivot puts that texture point at the origin, so the rotations above
        // turn the dagger about it.
        pose.method_46416(-pivotX, -pivotY, 0.0F);
    }

    private static float textureXToModelX(float textureX) {
        return (textureX - TEXTURE_SIZE / 2.0F) / TEXTURE_SIZE;
    }

    private static float textureYToModelY(float textureY) {
        // Texture rows grow downward, so y is flipped: pixel 10 maps below center to -0.125 while
        // pixel 6 maps above it to 0.125.
        return (TEXTURE_SIZE / 2.0F - textureY) / TEXTURE_SIZE;
    }

    public static class DaggerRenderState extends class_10072 {
        public float xRot;
        public float yRot;
        public float roll;
        public boolean impactStopped;
    }
}
