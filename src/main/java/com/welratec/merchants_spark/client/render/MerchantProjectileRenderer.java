/*
 * Draws a merchant projectile as an item model, turning it on three axes for the ROCK kind.
 * method_55269 makes a ProjectileRenderState. The fill method (method_62354) copies the entity's
 * item flag, scale and kind into that state and resolves the item into state.field_55320. The draw
 * method (method_3936) then reads only that state. Other kinds keep spin at zero and skip the
 * rotations.
 */
package com.welratec.merchants_spark.client.render;

import com.welratec.merchants_spark.world.entity.MerchantProjectileEntity;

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

public class MerchantProjectileRenderer extends class_897<MerchantProjectileEntity, MerchantProjectileRenderer.ProjectileRenderState> {
    private final class_10442 itemModelResolver;

    public MerchantProjectileRenderer(class_5617.class_5618 context) {
        super(context);
        this.itemModelResolver = context.method_65566();
    }

    @Override
    public ProjectileRenderState method_55269() {
        return new ProjectileRenderState();
    }

    @Override
    public void method_62354(MerchantProjectileEntity entity, ProjectileRenderState state, float partials) {
        super.method_62354(entity, state, partials);
        state.renderItem = entity.shouldRenderItemModel();
        state.scale = entity.getClientRenderScale();
        state.rock = entity.getKind() == MerchantProjectileEntity.Kind.ROCK;
        // Spin is entity.field_6012 plus the partial tick, times 18 degrees for rocks and times 0
        // otherwise; for example 10 + 0.5 gives 189 degrees.
        state.spin = (entity.field_6012 + partials) * (state.rock ? 18.0F : 0.0F);
        if (state.renderItem) {
            // The item is resolved only when it will be drawn, so field_55320 may hold an older
            // model while renderItem is false, and the draw method does not read it then.
            this.itemModelResolver.method_65595(state.field_55320, entity.method_7495(), class_811.field_4315, entity);
        }
    }

    @Override
    public void method_3936(ProjectileRenderState state, class_4587 pose, class_11659 submit, class_12075 camera) {
        if (state.renderItem) {
            pose.method_22903();
            if (state.rock) {
                // The three axes turn at 1, 0.72 and 0.43 times the same spin, so 189 degrees
                // becomes 189, 136.08 and 81.27 and the rock turns on three axes at once.
                pose.method_22907(class_7833.field_40714.rotationDegrees(state.spin));
                pose.method_22907(class_7833.field_40716.rotationDegrees(state.spin * 0.72F));
                pose.method_22907(class_7833.field_40718.rotationDegrees(state.spin * 0.43F));
            }
            // Scaling comes after the rotations, and all of it stays between method_22903 and
            // method_22909, so super.method_3936 below gets the pose without these changes.
            pose.method_22905(state.scale, state.scale, state.scale);
            state.field_55320.method_65604(pose, submit, state.field_61820, class_4608.field_21444, state.field_61821);
            pose.method_22909();
        }
        super.method_3936(state, pose, submit, camera);
    }

    public static class ProjectileRenderState extends class_10072 {
        public boolean renderItem;
        public boolean rock;
        /**
         * 0.8 holds only until the first fill, which always overwrites scale from the entity.
         */
        public float scale = 0.8F;
        public float spin;
    }
}
