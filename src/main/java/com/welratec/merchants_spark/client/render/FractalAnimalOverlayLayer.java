/*
 * Feature layer that draws an entity's model three more times for render states flagged as fractal
 * animals through FractalAnimalRenderStateAccess. The three passes use an overlay texture, a
 * scrolling flow texture and a glow texture, each tinted with its own color from the state. Any
 * other state draws nothing. The passes go to order slots 2, 3 and 4, in that sequence.
 */
package com.welratec.merchants_spark.client.render;

import com.welratec.merchants_spark.quandrix.QuandrixCoreManager;

import net.minecraft.class_10042;
import net.minecraft.class_11659;
import net.minecraft.class_11785;
import net.minecraft.class_12249;
import net.minecraft.class_2960;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4608;
import net.minecraft.class_583;

public class FractalAnimalOverlayLayer<S extends class_10042, M extends class_583<? super S>> extends class_3887<S, M> {
    private static final class_2960 OVERLAY_TEXTURE = class_2960.method_60655("merchants_spark", "textures/entity/fractal_animal_overlay.png");
    private static final class_2960 GLOW_TEXTURE = class_2960.method_60655("merchants_spark", "textures/entity/fractal_animal_glow.png");
    private static final class_2960 FLOW_TEXTURE = class_2960.method_60655("merchants_spark", "textures/entity/fractal_animal_flow.png");

    public FractalAnimalOverlayLayer(class_3883<S, M> renderer) {
        super(renderer);
    }

    public void method_4199(class_4587 poseStack, class_11659 submitNodeCollector, int packedLight, S state, float yRot, float xRot) {
        // States that don't implement the access interface, or whose flag is false, are skipped.
        if (!(state instanceof FractalAnimalRenderStateAccess access) || !access.merchantsSpark$isFractalAnimal()) {
            return;
        }

        // Order slot 2 of the collector, for the tinted overlay pass.
        class_11785 ordered = submitNodeCollector.method_73529(2);
        ordered.method_73489(method_17165(), state, poseStack, class_12249.method_75980(OVERLAY_TEXTURE, false), packedLight, class_4608.field_21444, access.merchantsSpark$getFractalAnimalColor(), null);

        ordered = submitNodeCollector.method_73529(3);
        // The state's time value times the configured speed drives the scroll.
        float flow = state.field_53328 * QuandrixCoreManager.fractalAnimalFlowSpeed();
        // U takes the fractional part of flow and V takes that of flow × 0.37, so the two axes
        // scroll at different rates; for example flow 2.5 gives U 0.5 and V 0.925. Java's % keeps
        // the sign, so a negative flow gives negative offsets.
        ordered.method_73489(method_17165(), state, poseStack, class_12249.method_75967(FLOW_TEXTURE, flow % 1.0F, (flow * 0.37F) % 1.0F), packedLight, class_4608.field_21444, access.merchantsSpark$getFractalAnimalFlowColor(), null);

        // The glow pass is last, in slot 4.
        ordered = submitNodeCollector.method_73529(4);
        ordered.method_73489(method_17165(), state, poseStack, class_12249.method_75980(GLOW_TEXTURE, false), packedLight, class_4608.field_21444, access.merchantsSpark$getFractalAnimalGlowColor(), null);
    }
}
