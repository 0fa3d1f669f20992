/*
 * Renders a MadnessShadeEntity as a player figure whose skin depends on its name and stored
 * texture data. During extraction the texture is chosen in this order: the built-in Steve or Alex
 * texture when the name matches either, ignoring case; then a texture built from the entity's
 * base64 data through MadnessShadeSkinCache; then the skin entry fetched for the name from the
 * client. The choice goes into textureOverride, which the texture getter prefers over the state's
 * skin textures. The remaining state fields are set to fixed values, and the wide model is
 * assigned on every extraction.
 */
package com.welratec.merchants_spark.client.render;

import com.welratec.merchants_spark.enchant.fakeplayer.MadnessShadeEntity;

import net.minecraft.class_11786;
import net.minecraft.class_1306;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5602;
import net.minecraft.class_5617;
import net.minecraft.class_572;
import net.minecraft.class_591;
import net.minecraft.class_7920;
import net.minecraft.class_8685;
import net.minecraft.class_922;
import net.minecraft.class_9296;

public class MadnessShadeRenderer extends class_922<MadnessShadeEntity, MadnessShadeRenderState, class_591> {
    /**
     * A second wide model instance, assigned to the renderer's model field at the end of each
     * extraction.
     */
    private final class_591 classicModel;

    public MadnessShadeRenderer(class_5617.class_5618 ctx) {
        // Start with WIDE (classic)
        super(ctx, new class_591(ctx.method_32167(class_5602.field_27577), false), 0.5F);
        this.classicModel = new class_591(ctx.method_32167(class_5602.field_27577), false);
    }

    @Override
    public MadnessShadeRenderState method_55269() {
        return new MadnessShadeRenderState();
    }

    @Override
    public class_2960 method_3885(MadnessShadeRenderState state) {
        // Every extraction branch below sets textureOverride, so reading field_53520 happens only
        // when that branch left it null.
        if (state.textureOverride != null) {
            return state.textureOverride;
        }
        return state.field_53520.comp_1626().comp_3627();
    }

    @Override
    public void method_62355(MadnessShadeEntity entity, MadnessShadeRenderState state, float tickProgress) {
        super.method_62355(entity, state, tickProgress);

        String name = entity.getShadeName();
        String base64 = entity.getShadeTextureBase64();
        // Both values are cleared before branching so nothing from an earlier extraction into this
        // state carries over.
        state.textureOverride = null;
        state.useSlimModel = false;

        if ("Steve".equalsIgnoreCase(name)) {
            state.textureOverride = class_2960.method_60656("textures/entity/player/wide/steve.png");
            state.useSlimModel = false;
        } else if ("Alex".equalsIgnoreCase(name)) {
            state.textureOverride = class_2960.method_60656("textures/entity/player/slim/alex.png");
            state.useSlimModel = true;
        } else if (base64 != null && !base64.isBlank()) {
            state.textureOverride = MadnessShadeSkinCache.getOrCreateTexture(base64);
            state.useSlimModel = false;
        } else {
            class_11786 skinCache = class_310.method_1551().method_73362();
            // Fetches the skin entry for a profile built from the name and stores its textures in
            // the state.
            class_11786.class_11787 entry = skinCache.method_73495(class_9296.method_74889(name));
            class_8685 skinTextures = entry.method_73503();
            state.field_53520 = skinTextures;
            state.textureOverride = skinTextures.comp_1626().comp_3627();
            // The slim flag is set only when the fetched skin reports the slim model type.
            if (skinTextures.comp_1629() == class_7920.field_41122) {
                state.useSlimModel = true;
            }
        }

        // The name text and the entity id come from the entity, and the other fields below take
        // fixed values on every extraction.
        state.field_53525 = class_2561.method_43470(name);
        state.field_53337 = null;
        state.field_53528 = entity.method_5628();
        state.field_53542 = false;
        state.field_53532 = false;
        state.field_53543 = true;
        state.field_53544 = true;
        state.field_53530 = true;
        state.field_53531 = true;
        state.field_53545 = true;
        state.field_53546 = true;
        state.field_62758 = false;
        state.field_55303 = class_1306.field_6183;
        state.field_55306 = class_572.class_573.field_3409;
        state.field_55304 = class_572.class_573.field_3409;

        // Always render with the classic (wide) model
        this.field_4737 = this.classicModel;
    }

    @Override
    protected boolean method_4055(MadnessShadeEntity entity, double distanceSquared) {
        // Returns true for every shade at any distance.
        return true;
    }
}
