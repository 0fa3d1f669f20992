/*
 * Client entrypoint that wires up the client side once at startup. It binds three screen handler
 * types to their screens and starts the networking, keybind, input, visual-effect and state-sync
 * handlers. It then registers the tooltip hooks and the renderers for entity and block entity
 * types. The sync receivers registered here are what fill the static client state classes read by
 * rendering and UI code.
 */
package com.welratec.merchants_spark.client;

import com.welratec.merchants_spark.client.render.AfterlifeGuardianRenderer;
import com.welratec.merchants_spark.client.render.BearTrapBlockEntityRenderer;
import com.welratec.merchants_spark.client.render.ChaliceBlockEntityRenderer;
import com.welratec.merchants_spark.client.render.ChalkMarkerBlockEntityRenderer;
import com.welratec.merchants_spark.client.render.FlagBlockEntityRenderer;
import com.welratec.merchants_spark.client.render.FlagLinkingPaperPreviewRenderer;
import com.welratec.merchants_spark.client.render.HunterRenderer;
import com.welratec.merchants_spark.client.render.InnistradStaffBlockEntityRenderer;
import com.welratec.merchants_spark.client.render.MadnessShadeRenderer;
import com.welratec.merchants_spark.client.render.MerchantProjectileRenderer;
import com.welratec.merchants_spark.client.render.NoopEntityRenderer;
import com.welratec.merchants_spark.client.render.SerpentFractalGuardianRenderer;
import com.welratec.merchants_spark.client.render.ThopterRenderer;
import com.welratec.merchants_spark.client.render.ThrownDaggerRenderer;
import com.welratec.merchants_spark.client.sound.ThopterFlightSoundManager;
import com.welratec.merchants_spark.client.tooltip.ClientSlotBagTooltip;
import com.welratec.merchants_spark.enchant.effect.AdaptClientEffectHandler;
import com.welratec.merchants_spark.enchant.effect.AdaptKeybindHandler;
import com.welratec.merchants_spark.enchant.effect.DashKeybindHandler;
import com.welratec.merchants_spark.enchant.effect.ExploreKeybindHandler;
import com.welratec.merchants_spark.enchant.effect.FeatherKeybindHandler;
import com.welratec.merchants_spark.enchant.effect.HorsemanshipClientInputHandler;
import com.welratec.merchants_spark.init.ModBlockEntities;
import com.welratec.merchants_spark.init.ModEntities;
import com.welratec.merchants_spark.init.ModKeybinds;
import com.welratec.merchants_spark.init.ModScreenHandlers;
import com.welratec.merchants_spark.item.SlotBagTooltip;
import com.welratec.merchants_spark.ui.MerchantScreen;
import com.welratec.merchants_spark.ui.quest.QuestInventoryScreen;
import com.welratec.merchants_spark.ui.route.RouteLedgerScreen;
import com.welratec.merchants_spark.wine.WineDrunkennessClientHandler;
import com.welratec.merchants_spark.world.entity.MerchantEntity;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.TooltipComponentCallback;
import net.minecraft.class_1299;
import net.minecraft.class_3929;
import net.minecraft.class_5616;

public class MerchantsSparkClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // Each handler type is bound to a screen factory, so opening that handler on the client
        // builds the matching screen.
        class_3929.method_17542(ModScreenHandlers.MERCHANT, MerchantScreen::new);
        class_3929.method_17542(ModScreenHandlers.QUEST_INVENTORY, QuestInventoryScreen::new);
        class_3929.method_17542(ModScreenHandlers.ROUTE_LEDGER, RouteLedgerScreen::new);
        // This registers the merchant-state and disguise receivers and the cloud jump tick hook.
        MerchantClientNetworking.init();
        // ModKeybinds.init runs before the four keybind handlers below are initialised.
        ModKeybinds.init();
        DashKeybindHandler.init();
        AdaptKeybindHandler.init();
        ExploreKeybindHandler.init();
        FeatherKeybindHandler.init();
        HorsemanshipClientInputHandler.init();
        // The hook runs at the end of every client tick, so ThopterFlightSoundManager.tick is
        // called whether or not a world is joined.
        ClientTickEvents.END_CLIENT_TICK.register(client -> ThopterFlightSoundManager.tick(client));
        AdaptClientEffectHandler.init();
        WineDrunkennessClientHandler.init();
        // These register the blood moon and ancient magic receivers, whose state stays at its
        // defaults until the first payload arrives.
        BloodMoonClientState.init();
        AncientMagicClientState.init();
        ModularTooltipHandler.init();
        // SlotBagTooltip data becomes a ClientSlotBagTooltip. Returning null leaves any other
        // tooltip data to other callbacks.
        TooltipComponentCallback.EVENT.register(data -> data instanceof SlotBagTooltip tooltip ? new ClientSlotBagTooltip(tooltip) : null);
        FlagLinkingPaperPreviewRenderer.init();

        // Every type in the merchant list is routed through registerMerchantRenderer, so all of
        // them share one renderer factory.
        ModEntities.getMerchantEntityTypes().forEach(MerchantsSparkClient::registerMerchantRenderer);
        EntityRendererRegistry.register(ModEntities.MADNESS_SHADE, MadnessShadeRenderer::new);
        EntityRendererRegistry.register(ModEntities.AFTERLIFE_GUARDIAN, AfterlifeGuardianRenderer::new);
        EntityRendererRegistry.register(ModEntities.THOPTER, ThopterRenderer::new);
        EntityRendererRegistry.register(ModEntities.THROWN_DAGGER, ThrownDaggerRenderer::new);
        EntityRendererRegistry.register(ModEntities.MERCHANT_PROJECTILE, MerchantProjectileRenderer::new);
        EntityRendererRegistry.register(ModEntities.SERPENT_FRACTAL_GUARDIAN, SerpentFractalGuardianRenderer::new);
        // The guardian's segments are registered too, using the NoopEntityRenderer factory.
        EntityRendererRegistry.register(ModEntities.SERPENT_FRACTAL_GUARDIAN_SEGMENT, NoopEntityRenderer::new);
        // Block entity renderer factories for the flag, chalice, staff, chalk marker and bear trap
        // types.
        class_5616.method_32144(ModBlockEntities.FLAG, FlagBlockEntityRenderer::new);
        class_5616.method_32144(ModBlockEntities.CHALICE, ChaliceBlockEntityRenderer::new);
        class_5616.method_32144(ModBlockEntities.INNISTRAD_STAFF, InnistradStaffBlockEntityRenderer::new);
        class_5616.method_32144(ModBlockEntities.CHALK_MARKER, ChalkMarkerBlockEntityRenderer::new);
        class_5616.method_32144(ModBlockEntities.BEAR_TRAP, BearTrapBlockEntityRenderer::new);
    }

    /**
     * Every merchant entity type is drawn with HunterRenderer, whichever kind of merchant it is.
     */
    private static void registerMerchantRenderer(class_1299<? extends MerchantEntity> type) {
        EntityRendererRegistry.register(type, HunterRenderer::new);
    }
}
