/*
 * Client initializer that binds a renderer factory to each of the mod's entity types through
 * Fabric's EntityRendererRegistry. Every merchant entity type reported by ModEntities goes through
 * one helper, so they all share HunterRenderer. The remaining types are registered one by one, and
 * the serpent guardian's segment type is given NoopEntityRenderer rather than a renderer of its
 * own.
 */
package com.welratec.merchants_spark.client;

import com.welratec.merchants_spark.client.render.AfterlifeGuardianRenderer;
import com.welratec.merchants_spark.client.render.HunterRenderer;
import com.welratec.merchants_spark.client.render.MadnessShadeRenderer;
import com.welratec.merchants_spark.client.render.MerchantProjectileRenderer;
import com.welratec.merchants_spark.client.render.NoopEntityRenderer;
import com.welratec.merchants_spark.client.render.SerpentFractalGuardianRenderer;
import com.welratec.merchants_spark.client.render.ThopterRenderer;
import com.welratec.merchants_spark.client.render.ThrownDaggerRenderer;
import com.welratec.merchants_spark.init.ModEntities;
import com.welratec.merchants_spark.world.entity.MerchantEntity;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.class_1299;

/**
 * Registers client renderers for the mod's entities.
 */
public final class ModEntityRenderers implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		// Each type returned by getMerchantEntityTypes is bound to HunterRenderer; an empty
		// collection registers nothing here.
		ModEntities.getMerchantEntityTypes().forEach(ModEntityRenderers::registerMerchantRenderer);
		EntityRendererRegistry.register(ModEntities.MADNESS_SHADE, MadnessShadeRenderer::new);
		EntityRendererRegistry.register(ModEntities.AFTERLIFE_GUARDIAN, AfterlifeGuardianRenderer::new);
		EntityRendererRegistry.register(ModEntities.THOPTER, ThopterRenderer::new);
		EntityRendererRegistry.register(ModEntities.THROWN_DAGGER, ThrownDaggerRenderer::new);
		EntityRendererRegistry.register(ModEntities.MERCHANT_PROJECTILE, MerchantProjectileRenderer::new);
		EntityRendererRegistry.register(ModEntities.SERPENT_FRACTAL_GUARDIAN, SerpentFractalGuardianRenderer::new);
		EntityRendererRegistry.register(ModEntities.SERPENT_FRACTAL_GUARDIAN_SEGMENT, NoopEntityRenderer::new);
	}

	/**
	 * The wildcard type lets one method reference register any MerchantEntity subtype with the
	 * same HunterRenderer factory.
	 */
	private static void registerMerchantRenderer(class_1299<? extends MerchantEntity> type) {
		EntityRendererRegistry.register(type, HunterRenderer::new);
	}
}
