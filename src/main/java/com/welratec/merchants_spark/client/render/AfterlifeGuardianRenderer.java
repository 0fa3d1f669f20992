/*
 * Draws an AfterlifeGuardianEntity as a player figure on the classic player model. Each state
 * update picks the texture from the guardian's name and optional base64 texture, then sets fixed
 * player-model flags on the state. Texture lookup, render type choice and tint all read from that
 * state. GUARDIAN_TINT is returned for every state, so all guardians share one tint.
 */
package com.welratec.merchants_spark.client.render;

import com.welratec.merchants_spark.enchant.fakeplayer.AfterlifeGuardianEntity;

import net.minecraft.class_11786;
import net.minecraft.class_12249;
import net.minecraft.class_1306;
import net.minecraft.class_1921;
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
import net.minecraft.class_9848;

/**
 * Classic-model player renderer for {@link AfterlifeGuardianEntity}.
 * Resolves the configured {@code guardianName} to either a static skin (Steve/Alex), a decoded
 * base64 texture, or a dynamic player-info skin via the client's {@link class_11786} cache.
 */
public class AfterlifeGuardianRenderer extends class_922<AfterlifeGuardianEntity, MadnessShadeRenderState, class_591> {
	/**
	 * Computed once from four float channels and returned by the tint override below.
	 */
	private static final int GUARDIAN_TINT = class_9848.method_61318(0.45f, 1.0f, 1.0f, 1.0f);

	private final class_591 classicModel;

	public AfterlifeGuardianRenderer(class_5617.class_5618 context) {
		super(context, new class_591(context.method_32167(class_5602.field_27577), false), 0.0f);
		// A second model is built from the same layer and kept so the update step can assign it to
		// the renderer's model every frame.
		this.classicModel = new class_591(context.method_32167(class_5602.field_27577), false);
	}

	public MadnessShadeRenderState method_55269() {
		return new MadnessShadeRenderState();
	}

	public class_2960 method_3885(MadnessShadeRenderState state) {
		// An override set during the update takes priority; otherwise the state's skin textures
		// supply the texture.
		return state.textureOverride != null ? state.textureOverride : state.field_53520.comp_1626().comp_3627();
	}

	public void method_62355(AfterlifeGuardianEntity entity, MadnessShadeRenderState state, float tickProgress) {
		super.method_62355(entity, state, tickProgress);

		String name = entity.getGuardianName();
		String base64 = entity.getGuardianTextureBase64();
		// Reset every update so an override or slim flag from an earlier frame does not carry
		// over.
		state.textureOverride = null;
		state.useSlimModel = false;

		// The order is the name Steve, then Alex (case-insensitive), then a non-blank base64
		// texture, then a skin lookup by name. For example, the name "alex" with a base64 texture
		// still gets the Alex texture.
		if ("Steve".equalsIgnoreCase(name)) {
			state.textureOverride = class_2960.method_60656("textures/entity/player/wide/steve.png");
		} else if ("Alex".equalsIgnoreCase(name)) {
			state.textureOverride = class_2960.method_60656("textures/entity/player/slim/alex.png");
			state.useSlimModel = true;
		} else if (base64 != null && !base64.isBlank()) {
			// Decoded custom texture
			state.textureOverride = MadnessShadeSkinCache.getOrCreateTexture(base64);
		} else {
			// Look up the skin by player name
			class_11786 skinCache = class_310.method_1551().method_73362();
			// The entry's skin textures also fill the state's skin field, and the slim flag
			// follows their model type.
			class_11786.class_11787 entry = skinCache.method_73495(class_9296.method_74889(name));
			class_8685 skinTextures = entry.method_73503();
			state.field_53520 = skinTextures;
			state.textureOverride = skinTextures.comp_1626().comp_3627();
			state.useSlimModel = skinTextures.comp_1629() == class_7920.field_41122;
		}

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

		// Reassigned on every update so the classic model is the one that renders.
		this.field_4737 = this.classicModel;
	}

	protected int method_62484(MadnessShadeRenderState state) {
		return GUARDIAN_TINT;
	}

	/**
	 * Glowing guardians get one render type built from the texture and all others get a second
	 * one; the body-visible and translucent flags are not consulted.
	 */
	protected class_1921 method_24302(MadnessShadeRenderState state, boolean bodyVisible, boolean translucent, boolean glowing) {
		class_2960 texture = this.method_3885(state);
		if (glowing) {
			return class_12249.method_76018(texture);
		}

		return class_12249.method_75998(texture);
	}

	/**
	 * Always false, so no name label is drawn for guardians.
	 */
	protected boolean method_4055(AfterlifeGuardianEntity entity, double distanceSquared) {
		return false;
	}
}
