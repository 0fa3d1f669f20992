/*
 * Draws every merchant entity by choosing, per frame, one of fifteen inner renderers from the
 * merchant's normalized id: two use custom models and thirteen use player-shaped models with their
 * own skin textures. The update step clears every variant flag and sub-state, runs the matching
 * predicate chain, and fills only the chosen sub-state through that renderer's own update. It then
 * copies the shared base fields back onto the outer state. Drawing, offset lookup and the returned
 * float each find the single flag that is set and pass the call to the same sub-renderer. A shared
 * arm-pose helper sets arm poses from held items and targeting for the hunter model and for every
 * player-skin variant.
 */
package com.welratec.merchants_spark.client.render;

import com.welratec.merchants_spark.merchant.service.MerchantServices;
import com.welratec.merchants_spark.world.entity.MerchantEntity;

import net.minecraft.class_10017;
import net.minecraft.class_10034;
import net.minecraft.class_10055;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_5602;
import net.minecraft.class_5617;
import net.minecraft.class_572;
import net.minecraft.class_591;
import net.minecraft.class_897;
import net.minecraft.class_9064;
import net.minecraft.class_909;
import net.minecraft.class_989;
import net.minecraft.class_9990;

/**
 * Outer renderer that owns no model of its own; each frame it delegates to exactly one inner
 * renderer chosen by merchant id.
 */
public class HunterRenderer extends class_897<MerchantEntity, HunterRenderer.MerchantRenderState> {
    /**
     * Ids are compared after MerchantServices.normalizeMerchantId, so these constants must be in
     * the normalized form that method returns.
     */
    private static final String HUNTER_MERCHANT_ID = "innistrad:hunter";
    private static final String CLERIC_MERCHANT_ID = "innistrad:cleric";
    private static final String SHAPER_MERCHANT_ID = "zendikar:shaper";
    private static final String AETHER_ENGINEER_MERCHANT_ID = "kaladesh:aether_engineer";
    private static final String ARTIFICER_MERCHANT_ID = "kaladesh:artificer";
    private static final String INVENTOR_MERCHANT_ID = "kaladesh:inventor";
    private static final String VAMPIRE_MERCHANT_ID = "innistrad:vampire";
    private static final String WEREWOLF_MERCHANT_ID = "innistrad:werewolf";
    private static final String EXPLORER_MERCHANT_ID = "zendikar:explorer";
    private static final String DELVER_MERCHANT_ID = "zendikar:delver";
    private static final String PRISMARI_MERCHANT_ID = "strixhaven:prismari";
    private static final String QUANDRIX_MERCHANT_ID = "strixhaven:quandrix";
    private static final String SILVERQUILL_MERCHANT_ID = "strixhaven:silverquill";
    private static final String WITHERBLOOM_MERCHANT_ID = "strixhaven:witherbloom";
    private static final String LOREHOLD_MERCHANT_ID = "strixhaven:lorehold";
    /**
     * Built once in the constructor and reused for every merchant; only the state objects change
     * per frame.
     */
    private final HunterModelRenderer hunterRenderer;
    private final PlayerSkinMerchantRenderer clericRenderer;
    private final ShaperModelRenderer shaperRenderer;
    private final PlayerSkinMerchantRenderer aetherEngineerRenderer;
    private final PlayerSkinMerchantRenderer artificerRenderer;
    private final PlayerSkinMerchantRenderer inventorRenderer;
    private final PlayerSkinMerchantRenderer vampireRenderer;
    private final PlayerSkinMerchantRenderer werewolfRenderer;
    private final PlayerSkinMerchantRenderer explorerRenderer;
    private final PlayerSkinMerchantRenderer delverRenderer;
    private final PlayerSkinMerchantRenderer prismariRenderer;
    private final PlayerSkinMerchantRenderer quandrixRenderer;
    private final PlayerSkinMerchantRenderer silverquillRenderer;
    private final PlayerSkinMerchantRenderer witherbloomRenderer;
    private final PlayerSkinMerchantRenderer loreholdRenderer;

    /**
     * Every inner renderer is built eagerly from the same context, so all fifteen textures and
     * models are set up here whether or not a merchant of that type ever appears.
     */
    public HunterRenderer(class_5617.class_5618 context) {
        super(context);
        this.hunterRenderer = new HunterModelRenderer(context);
        // The third argument picks the slim-armed player layer and model when true; cleric,
        // inventor, explorer, prismari and lorehold are slim, the rest use the wide layer.
        this.clericRenderer = new PlayerSkinMerchantRenderer(context, "textures/entity/cleric_merchant.png", true);
        this.shaperRenderer = new ShaperModelRenderer(context);
        this.aetherEngineerRenderer = new PlayerSkinMerchantRenderer(
            context,
            "textures/entity/aether_engineer.png",
            false
        );
        this.artificerRenderer = new PlayerSkinMerchantRenderer(context, "textures/entity/artificer_merchant.png", false);
        this.inventorRenderer = new PlayerSkinMerchantRenderer(context, "textures/entity/inventor_merchant.png", true);
        this.vampireRenderer = new PlayerSkinMerchantRenderer(
            context,
            "textures/entity/vampire_merchant_skin.png",
            false
        );
        this.werewolfRenderer = new PlayerSkinMerchantRenderer(
            context,
            "textures/entity/werewolf_merchant.png",
            false
        );
        this.explorerRenderer = new PlayerSkinMerchantRenderer(
            context,
            "textures/entity/explorer_merchant.png",
            true
        );
        this.delverRenderer = new PlayerSkinMerchantRenderer(
            context,
            "textures/entity/delver_merchant_skin.png",
            false
        );
        this.prismariRenderer = new PlayerSkinMerchantRenderer(
            context,
            "textures/entity/prismari_merchant.png",
            true
        );
        this.quandrixRenderer = new PlayerSkinMerchantRenderer(
            context,
            "textures/entity/quandrix_merchant.png",
            false
        );
        this.silverquillRenderer = new PlayerSkinMerchantRenderer(
            context,
            "textures/entity/silverquill_merchant.png",
            false
        );
        this.witherbloomRenderer = new PlayerSkinMerchantRenderer(
            context,
            "textures/entity/witherbloom_merchant.png",
            false
        );
        this.loreholdRenderer = new PlayerSkinMerchantRenderer(
            context,
            "textures/entity/lorehold_merchant.png",
            true
        );
    }

    /**
     * The outer state carries the variant flags and sub-state references that the draw, offset and
     * float lookups read.
     */
    @Override
    public MerchantRenderState method_55269() {
        return new MerchantRenderState();
    }

    /**
     * Update step: resets the state, then walks the predicate chain in this order, and the first
     * id that matches wins; the chosen sub-renderer builds its own state from the entity before
     * shared fields are copied up.
     */
    @Override
    public void method_62354(MerchantEntity entity, MerchantRenderState state, float tickProgress) {
        // The state object can be reused across frames and entities, so without this reset a flag
        // from a previous variant could stay true and be drawn in place of the current one.
        resetModelState(state);
        // Each predicate normalizes the id again, so a lorehold merchant runs fifteen
        // normalizations before it matches.
        if (isHunter(entity)) {
            state.useHunterModel = true;
            state.useShaperModel = false;
            state.useVampireModel = false;
            state.useExplorerModel = false;
            state.useDelverModel = false;
            state.usePrismariModel = false;
            state.useLoreholdModel = false;
            state.hunterState = this.hunterRenderer.method_62425(entity, tickProgress);
            state.shaperState = null;
            state.vampireState = null;
            state.explorerState = null;
            state.delverState = null;
            state.prismariState = null;
            state.loreholdState = null;
            // Copying after the sub-state is filled lets the outer state's base fields, such as
            // distance, name text and the float read later, agree with what the chosen
            // sub-renderer computed.
            copySharedState(state.hunterState, state);
        } else if (isCleric(entity)) {
            state.useClericModel = true;
            state.clericState = this.clericRenderer.method_62425(entity, tickProgress);
            copySharedState(state.clericState, state);
        } else if (isShaper(entity)) {
            state.useHunterModel = false;
            state.useShaperModel = true;
            state.useVampireModel = false;
            state.useExplorerModel = false;
            state.useDelverModel = false;
            state.usePrismariModel = false;
            state.useLoreholdModel = false;
            state.hunterState = null;
            state.shaperState = this.shaperRenderer.method_62425(entity, tickProgress);
            state.vampireState = null;
            state.explorerState = null;
            state.delverState = null;
            state.prismariState = null;
            state.loreholdState = null;
            copySharedState(state.shaperState, state);
        } else if (isAetherEngineer(entity)) {
            state.useAetherEngineerModel = true;
            state.aetherEngineerState = this.aetherEngineerRenderer.method_62425(entity, tickProgress);
            copySharedState(state.aetherEngineerState, state);
        } else if (isArtificer(entity)) {
            state.useArtificerModel = true;
            state.artificerState = this.artificerRenderer.method_62425(entity, tickProgress);
            copySharedState(state.artificerState, state);
        } else if (isInventor(entity)) {
            state.useInventorModel = true;
            state.inventorState = this.inventorRenderer.method_62425(entity, tickProgress);
            copySharedState(state.inventorState, state);
        } else if (isVampire(entity)) {
            state.useHunterModel = false;
            state.useShaperModel = false;
            state.useVampireModel = true;
            state.useExplorerModel = false;
            state.useDelverModel = false;
            state.usePrismariModel = false;
            state.useLoreholdModel = false;
            state.hunterState = null;
            state.shaperState = null;
            state.vampireState = this.vampireRenderer.method_62425(entity, tickProgress);
            state.explorerState = null;
            state.delverState = null;
            state.prismariState = null;
            state.loreholdState = null;
            copySharedState(state.vampireState, state);
        } else if (isWerewolf(entity)) {
            state.useWerewolfModel = true;
            state.werewolfState = this.werewolfRenderer.method_62425(entity, tickProgress);
            copySharedState(state.werewolfState, state);
        } else if (isExplorer(entity)) {
            state.useHunterModel = false;
            state.useShaperModel = false;
            state.useVampireModel = false;
            state.useExplorerModel = true;
            state.useDelverModel = false;
            state.usePrismariModel = false;
            state.useLoreholdModel = false;
            state.hunterState = null;
            state.shaperState = null;
            state.vampireState = null;
            state.explorerState = this.explorerRenderer.method_62425(entity, tickProgress);
            state.delverState = null;
            state.prismariState = null;
            state.loreholdState = null;
            copySharedState(state.explorerState, state);
        } else if (isDelver(entity)) {
            state.useHunterModel = false;
            state.useShaperModel = false;
            state.useVampireModel = false;
            state.useExplorerModel = false;
            state.useDelverModel = true;
            state.usePrismariModel = false;
            state.useLoreholdModel = false;
            state.hunterState = null;
            state.shaperState = null;
            state.vampireState = null;
            state.explorerState = null;
            state.delverState = this.delverRenderer.method_62425(entity, tickProgress);
            state.prismariState = null;
            state.loreholdState = null;
            copySharedState(state.delverState, state);
        } else if (isPrismari(entity)) {
            state.useHunterModel = false;
            state.useShaperModel = false;
            state.useVampireModel = false;
            state.useExplorerModel = false;
            state.useDelverModel = false;
            state.usePrismariModel = true;
            state.useLoreholdModel = false;
            state.hunterState = null;
            state.shaperState = null;
            state.vampireState = null;
            state.explorerState = null;
            state.delverState = null;
            state.prismariState = this.prismariRenderer.method_62425(entity, tickProgress);
            state.loreholdState = null;
            copySharedState(state.prismariState, state);
        } else if (isQuandrix(entity)) {
            state.useQuandrixModel = true;
            state.quandrixState = this.quandrixRenderer.method_62425(entity, tickProgress);
            copySharedState(state.quandrixState, state);
        } else if (isSilverquill(entity)) {
            state.useSilverquillModel = true;
            state.silverquillState = this.silverquillRenderer.method_62425(entity, tickProgress);
            copySharedState(state.silverquillState, state);
        } else if (isWitherbloom(entity)) {
            state.useWitherbloomModel = true;
            state.witherbloomState = this.witherbloomRenderer.method_62425(entity, tickProgress);
            copySharedState(state.witherbloomState, state);
        } else if (isLorehold(entity)) {
            state.useHunterModel = false;
            state.useShaperModel = false;
            state.useVampireModel = false;
            state.useExplorerModel = false;
            state.useDelverModel = false;
            state.usePrismariModel = false;
            state.useLoreholdModel = true;
            state.hunterState = null;
            state.shaperState = null;
            state.vampireState = null;
            state.explorerState = null;
            state.delverState = null;
            state.prismariState = null;
            state.loreholdState = this.loreholdRenderer.method_62425(entity, tickProgress);
            copySharedState(state.loreholdState, state);
        } else {
            state.useHunterModel = true;
            state.useShaperModel = false;
            state.useVampireModel = false;
            state.useExplorerModel = false;
            state.useDelverModel = false;
            state.usePrismariModel = false;
            state.useLoreholdModel = false;
            state.hunterState = this.hunterRenderer.method_62425(entity, tickProgress);
            // Only this fallback branch writes the name text and its position itself; it must run
            // before copySharedState so the copied fields include them.
            applyCustomFallbackNameTag(entity, state.hunterState, tickProgress);
            state.shaperState = null;
            state.vampireState = null;
            state.explorerState = null;
            state.delverState = null;
            state.prismariState = null;
            state.loreholdState = null;
            copySharedState(state.hunterState, state);
        }
    }

    /**
     * Since the update step sets exactly one flag together with its sub-state, at most one of
     * these checks passes; if a sub-state were null, that check fails and, with no other flag set,
     * nothing is submitted.
     */
    @Override
    public void method_3936(
        MerchantRenderState state,
        class_4587 poseStack,
        class_11659 submitNodeCollector,
        class_12075 cameraRenderState
    ) {
        // The early return after each delegation keeps a state from ever being drawn twice even if
        // two flags were set.
        if (state.useHunterModel && state.hunterState != null) {
            this.hunterRenderer.method_4054(state.hunterState, poseStack, submitNodeCollector, cameraRenderState);
            return;
        }

        if (state.useClericModel && state.clericState != null) {
            this.clericRenderer.method_4054(state.clericState, poseStack, submitNodeCollector, cameraRenderState);
            return;
        }

        if (state.useShaperModel && state.shaperState != null) {
            this.shaperRenderer.method_4054(state.shaperState, poseStack, submitNodeCollector, cameraRenderState);
            return;
        }

        if (state.useAetherEngineerModel && state.aetherEngineerState != null) {
            this.aetherEngineerRenderer
                .method_4054(state.aetherEngineerState, poseStack, submitNodeCollector, cameraRenderState);
            return;
        }

        if (state.useArtificerModel && state.artificerState != null) {
            this.artificerRenderer
                .method_4054(state.artificerState, poseStack, submitNodeCollector, cameraRenderState);
            return;
        }

        if (state.useInventorModel && state.inventorState != null) {
            this.inventorRenderer
                .method_4054(state.inventorState, poseStack, submitNodeCollector, cameraRenderState);
            return;
        }

        if (state.useVampireModel && state.vampireState != null) {
            this.vampireRenderer.method_4054(state.vampireState, poseStack, submitNodeCollector, cameraRenderState);
            return;
        }

        if (state.useWerewolfModel && state.werewolfState != null) {
            this.werewolfRenderer
                .method_4054(state.werewolfState, poseStack, submitNodeCollector, cameraRenderState);
            return;
        }

        if (state.useExplorerModel && state.explorerState != null) {
            this.explorerRenderer
                .method_4054(state.explorerState, poseStack, submitNodeCollector, cameraRenderState);
            return;
        }

        if (state.useDelverModel && state.delverState != null) {
            this.delverRenderer.method_4054(state.delverState, poseStack, submitNodeCollector, cameraRenderState);
            return;
        }

        if (state.usePrismariModel && state.prismariState != null) {
            this.prismariRenderer.method_4054(state.prismariState, poseStack, submitNodeCollector, cameraRenderState);
            return;
        }

        if (state.useQuandrixModel && state.quandrixState != null) {
            this.quandrixRenderer.method_4054(state.quandrixState, poseStack, submitNodeCollector, cameraRenderState);
            return;
        }

        if (state.useSilverquillModel && state.silverquillState != null) {
            this.silverquillRenderer
                .method_4054(state.silverquillState, poseStack, submitNodeCollector, cameraRenderState);
            return;
        }

        if (state.useWitherbloomModel && state.witherbloomState != null) {
            this.witherbloomRenderer
                .method_4054(state.witherbloomState, poseStack, submitNodeCollector, cameraRenderState);
            return;
        }

        // The last check has no return after it because nothing follows in the method.
        if (state.useLoreholdModel && state.loreholdState != null) {
            this.loreholdRenderer.method_4054(state.loreholdState, poseStack, submitNodeCollector, cameraRenderState);
        }
    }

    /**
     * Returns the chosen sub-renderer's offset for its own sub-state, so the outer entity is
     * placed exactly as that renderer would place it.
     */
    @Override
    public class_243 method_23169(MerchantRenderState state) {
        if (state.useHunterModel && state.hunterState != null) {
            return this.hunterRenderer.method_23169(state.hunterState);
        }

        if (state.useClericModel && state.clericState != null) {
            return this.clericRenderer.method_23169(state.clericState);
        }

        if (state.useShaperModel && state.shaperState != null) {
            return this.shaperRenderer.method_23169(state.shaperState);
        }

        if (state.useAetherEngineerModel && state.aetherEngineerState != null) {
            return this.aetherEngineerRenderer.method_23169(state.aetherEngineerState);
        }

        if (state.useArtificerModel && state.artificerState != null) {
            return this.artificerRenderer.method_23169(state.artificerState);
        }

        if (state.useInventorModel && state.inventorState != null) {
            return this.inventorRenderer.method_23169(state.inventorState);
        }

        if (state.useVampireModel && state.vampireState != null) {
            return this.vampireRenderer.method_23169(state.vampireState);
        }

        if (state.useWerewolfModel && state.werewolfState != null) {
            return this.werewolfRenderer.method_23169(state.werewolfState);
        }

        if (state.useExplorerModel && state.explorerState != null) {
            return this.explorerRenderer.method_23169(state.explorerState);
        }

        if (state.useDelverModel && state.delverState != null) {
            return this.delverRenderer.method_23169(state.delverState);
        }

        if (state.usePrismariModel && state.prismariState != null) {
            return this.prismariRenderer.method_23169(state.prismariState);
        }

        if (state.useQuandrixModel && state.quandrixState != null) {
            return this.quandrixRenderer.method_23169(state.quandrixState);
        }

        if (state.useSilverquillModel && state.silverquillState != null) {
            return this.silverquillRenderer.method_23169(state.silverquillState);
        }

        if (state.useWitherbloomModel && state.witherbloomState != null) {
            return this.witherbloomRenderer.method_23169(state.witherbloomState);
        }

        if (state.useLoreholdModel && state.loreholdState != null) {
            return this.loreholdRenderer.method_23169(state.loreholdState);
        }

        // Reached only when no flag has a matching sub-state; a shared library vector constant is
        // returned instead of null.
        return class_243.field_1353;
    }

    /**
     * Reads field_61822 straight from the active sub-state rather than from the outer copy, though
     * copySharedState has already made the two equal.
     */
    @Override
    protected float method_55831(MerchantRenderState state) {
        if (state.useHunterModel && state.hunterState != null) {
            return state.hunterState.field_61822;
        }

        if (state.useClericModel && state.clericState != null) {
            return state.clericState.field_61822;
        }

        if (state.useShaperModel && state.shaperState != null) {
            return state.shaperState.field_61822;
        }

        if (state.useAetherEngineerModel && state.aetherEngineerState != null) {
            return state.aetherEngineerState.field_61822;
        }

        if (state.useArtificerModel && state.artificerState != null) {
            return state.artificerState.field_61822;
        }

        if (state.useInventorModel && state.inventorState != null) {
            return state.inventorState.field_61822;
        }

        if (state.useVampireModel && state.vampireState != null) {
            return state.vampireState.field_61822;
        }

        if (state.useWerewolfModel && state.werewolfState != null) {
            return state.werewolfState.field_61822;
        }

        if (state.useExplorerModel && state.explorerState != null) {
            return state.explorerState.field_61822;
        }

        if (state.useDelverModel && state.delverState != null) {
            return state.delverState.field_61822;
        }

        if (state.usePrismariModel && state.prismariState != null) {
            return state.prismariState.field_61822;
        }

        if (state.useQuandrixModel && state.quandrixState != null) {
            return state.quandrixState.field_61822;
        }

        if (state.useSilverquillModel && state.silverquillState != null) {
            return state.silverquillState.field_61822;
        }

        if (state.useWitherbloomModel && state.witherbloomState != null) {
            return state.witherbloomState.field_61822;
        }

        if (state.useLoreholdModel && state.loreholdState != null) {
            return state.loreholdState.field_61822;
        }

        // Fallback for a state with no active variant; 0.5F matches the value most inner renderers
        // pass to their constructors.
        return 0.5F;
    }

    /**
     * Ignores both the entity and the distance and returns false for every merchant.
     */
    @Override
    protected boolean method_3921(MerchantEntity entity, double distanceSquared) {
        return false;
    }

    /**
     * Fills name text and position on a sub-state from the entity, gated by the squared distance
     * the sub-renderer already stored.
     */
    private static void applyCustomFallbackNameTag(MerchantEntity entity, class_10017 state, float tickProgress) {
        // Only label merchants within 64 blocks (squared distance).
        if (state.field_53332 < 4096.0D) {
            // Example: a merchant 70 blocks away has squared distance 4900, which is not below
            // 4096, so no name is set and the name fields keep whatever the sub-renderer's update
            // left.
            state.field_53337 = entity.method_5476();
            // The label position is the entity's name-tag attachment point at index 0, for the
            // entity's interpolated yaw at this tick progress.
            state.field_53338 = entity.method_56072().method_55675(class_9064.field_47745, 0, entity.method_61415(tickProgress));
        }
    }

    /**
     * Chooses arm poses from held items and targeting; it runs after the base update so its values
     * replace any poses computed there.
     */
    private static void applyMerchantArmPose(MerchantEntity entity, class_10034 state) {
        // Both arms start at field_3409 so that a state reused from an earlier frame cannot keep
        // an old pose when no rule below matches.
        state.field_55306 = class_572.class_573.field_3409;
        state.field_55304 = class_572.class_573.field_3409;
        class_1799 mainHand = entity.method_6047();
        // For this item the pose depends on use: if the entity is actively using an item with the
        // main hand it gets field_3405, otherwise field_3408.
        if (mainHand.method_31574(class_1802.field_8399)) {
            state.field_55304 = entity.method_6115() && entity.method_6058() == class_1268.field_5808
                ? class_572.class_573.field_3405
                : class_572.class_573.field_3408;
        } else if (mainHand.method_31574(class_1802.field_8102)) {
            state.field_55304 = class_572.class_573.field_3403;
        } else if (!mainHand.method_7960()) {
            state.field_55304 = class_572.class_573.field_3410;
        } else if (entity.method_5968() != null) {
            state.field_55304 = class_572.class_573.field_3410;
        }

        // The off-hand arm is raised only when the off hand holds something and the main-hand pose
        // is not one of the three two-handed poses set above. Example: main hand empty with a
        // target, off hand holding an item, gives field_3410 on both arms; a main-hand bow pose
        // (field_3403) leaves the off-hand arm at field_3409.
        if (!entity.method_6079().method_7960() &&
            state.field_55304 != class_572.class_573.field_3408 &&
            state.field_55304 != class_572.class_573.field_3405 &&
            state.field_55304 != class_572.class_573.field_3403) {
            state.field_55306 = class_572.class_573.field_3410;
        }
    }

    /**
     * Each predicate compares a constant against the normalized id, so a null or unknown id simply
     * fails every check and reaches the fallback branch.
     */
    private static boolean isHunter(MerchantEntity entity) {
        return HUNTER_MERCHANT_ID.equals(MerchantServices.normalizeMerchantId(entity.getMerchantId()));
    }

    private static boolean isCleric(MerchantEntity entity) {
        return CLERIC_MERCHANT_ID.equals(MerchantServices.normalizeMerchantId(entity.getMerchantId()));
    }

    private static boolean isShaper(MerchantEntity entity) {
        return SHAPER_MERCHANT_ID.equals(MerchantServices.normalizeMerchantId(entity.getMerchantId()));
    }

    private static boolean isAetherEngineer(MerchantEntity entity) {
        return AETHER_ENGINEER_MERCHANT_ID.equals(MerchantServices.normalizeMerchantId(entity.getMerchantId()));
    }

    private static boolean isArtificer(MerchantEntity entity) {
        return ARTIFICER_MERCHANT_ID.equals(MerchantServices.normalizeMerchantId(entity.getMerchantId()));
    }

    private static boolean isInventor(MerchantEntity entity) {
        return INVENTOR_MERCHANT_ID.equals(MerchantServices.normalizeMerchantId(entity.getMerchantId()));
    }

    private static boolean isVampire(MerchantEntity entity) {
        return VAMPIRE_MERCHANT_ID.equals(MerchantServices.normalizeMerchantId(entity.getMerchantId()));
    }

    private static boolean isWerewolf(MerchantEntity entity) {
        return WEREWOLF_MERCHANT_ID.equals(MerchantServices.normalizeMerchantId(entity.getMerchantId()));
    }

    private static boolean isExplorer(MerchantEntity entity) {
        return EXPLORER_MERCHANT_ID.equals(MerchantServices.normalizeMerchantId(entity.getMerchantId()));
    }

    private static boolean isDelver(MerchantEntity entity) {
        return DELVER_MERCHANT_ID.equals(MerchantServices.normalizeMerchantId(entity.getMerchantId()));
    }

    private static boolean isPrismari(MerchantEntity entity) {
        return PRISMARI_MERCHANT_ID.equals(MerchantServices.normalizeMerchantId(entity.getMerchantId()));
    }

    private static boolean isQuandrix(MerchantEntity entity) {
        return QUANDRIX_MERCHANT_ID.equals(MerchantServices.normalizeMerchantId(entity.getMerchantId()));
    }

    private static boolean isSilverquill(MerchantEntity entity) {
        return SILVERQUILL_MERCHANT_ID.equals(MerchantServices.normalizeMerchantId(entity.getMerchantId()));
    }

    private static boolean isWitherbloom(MerchantEntity entity) {
        return WITHERBLOOM_MERCHANT_ID.equals(MerchantServices.normalizeMerchantId(entity.getMerchantId()));
    }

    private static boolean isLorehold(MerchantEntity entity) {
        return LOREHOLD_MERCHANT_ID.equals(MerchantServices.normalizeMerchantId(entity.getMerchantId()));
    }

    /**
     * Copies every base-state field the outer renderer keeps from the active sub-state, which lets
     * the outer base logic work on the same values the delegate used.
     */
    private static void copySharedState(class_10017 from, MerchantRenderState to) {
        to.field_58171 = from.field_58171;
        to.field_53325 = from.field_53325;
        to.field_53326 = from.field_53326;
        to.field_53327 = from.field_53327;
        to.field_53328 = from.field_53328;
        to.field_53329 = from.field_53329;
        to.field_53330 = from.field_53330;
        to.field_53331 = from.field_53331;
        to.field_53332 = from.field_53332;
        to.field_53333 = from.field_53333;
        to.field_53334 = from.field_53334;
        to.field_53335 = from.field_53335;
        to.field_61820 = from.field_61820;
        to.field_61821 = from.field_61821;
        to.field_53336 = from.field_53336;
        to.field_53337 = from.field_53337;
        to.field_53338 = from.field_53338;
        to.field_60160 = from.field_60160;
        to.field_61822 = from.field_61822;
        // The list is cleared and refilled rather than reassigned, so the outer state keeps its
        // own list and holds no entries from the previous frame.
        to.field_61823.clear();
        to.field_61823.addAll(from.field_61823);
    }

    /**
     * Puts all fifteen flags to false and all fifteen sub-state references to null; the update
     * step relies on this so that at most one variant is active after it runs.
     */
    private static void resetModelState(MerchantRenderState state) {
        state.useHunterModel = false;
        state.useClericModel = false;
        state.useShaperModel = false;
        state.useAetherEngineerModel = false;
        state.useArtificerModel = false;
        state.useInventorModel = false;
        state.useVampireModel = false;
        state.useWerewolfModel = false;
        state.useExplorerModel = false;
        state.useDelverModel = false;
        state.usePrismariModel = false;
        state.useQuandrixModel = false;
        state.useSilverquillModel = false;
        state.useWitherbloomModel = false;
        state.useLoreholdModel = false;
        state.hunterState = null;
        state.clericState = null;
        state.shaperState = null;
        state.aetherEngineerState = null;
        state.artificerState = null;
        state.inventorState = null;
        state.vampireState = null;
        state.werewolfState = null;
        state.explorerState = null;
        state.delverState = null;
        state.prismariState = null;
        state.quandrixState = null;
        state.silverquillState = null;
        state.witherbloomState = null;
        state.loreholdState = null;
    }

    /**
     * Outer render state; the fifteen flags and fifteen sub-state slots are written only by this
     * renderer's update step and reset helper.
     */
    public static final class MerchantRenderState extends class_10017 {
        /**
         * Only one flag is true at a time after an update, and it is always paired with a non-null
         * sub-state of the same name.
         */
        private boolean useHunterModel;
        private boolean useClericModel;
        private boolean useShaperModel;
        private boolean useAetherEngineerModel;
        private boolean useArtificerModel;
        private boolean useInventorModel;
        private boolean useVampireModel;
        private boolean useWerewolfModel;
        private boolean useExplorerModel;
        private boolean useDelverModel;
        private boolean usePrismariModel;
        private boolean useQuandrixModel;
        private boolean useSilverquillModel;
        private boolean useWitherbloomModel;
        private boolean useLoreholdModel;
        /**
         * Hunter and shaper slots use one state class, while the thirteen player-skin slots use
         * the richer player state class that the player-skin renderer fills.
         */
        private class_10034 hunterState;
        private class_10055 clericState;
        private class_10034 shaperState;
        private class_10055 aetherEngineerState;
        private class_10055 artificerState;
        private class_10055 inventorState;
        private class_10055 vampireState;
        private class_10055 werewolfState;
        private class_10055 explorerState;
        private class_10055 delverState;
        private class_10055 prismariState;
        private class_10055 quandrixState;
        private class_10055 silverquillState;
        private class_10055 witherbloomState;
        private class_10055 loreholdState;
    }

    /**
     * Renders the hunter model with a fixed texture; it also serves as the model for the fallback
     * branch of unknown ids.
     */
    private static final class HunterModelRenderer extends class_9990<MerchantEntity, class_10034, HunterModel> {
        /**
         * The resource id is built once in the mod's own namespace and returned for every state.
         */
        private static final class_2960 TEXTURE = class_2960.method_60655("merchants_spark", "textures/entity/hunter.png");

        /**
         * Two separate model instances are passed, each baked from its own fresh layer definition
         * so they share no model parts.
         */
        private HunterModelRenderer(class_5617.class_5618 context) {
            super(
                context,
                new HunterModel(HunterModel.createBodyLayer().method_32109()),
                new HunterModel(HunterModel.createBodyLayer().method_32109()),
                0.5F
            );
            // Adds a feature layer built from this renderer, so held items can be drawn on the
            // hunter model.
            this.method_4046(new class_989<class_10034, HunterModel>(this));
        }

        @Override
        public class_10034 method_55269() {
            return new class_10034();
        }

        @Override
        public class_2960 method_3885(class_10034 state) {
            return TEXTURE;
        }

        /**
         * Order matters: the base update runs first, then the biped helper fills the pose fields,
         * and the merchant arm-pose helper goes last so its poses win.
         */
        @Override
        public void method_62355(MerchantEntity entity, class_10034 state, float tickProgress) {
            super.method_62355(entity, state, tickProgress);
            // field_55298 is the item-model resolver inherited from the base renderer and is
            // passed through so held-item state can be built.
            class_909.method_62461(entity, state, tickProgress, this.field_55298);
            // Overrides any arm poses set by the biped update with the merchant-specific rules.
            applyMerchantArmPose(entity, state);
        }

        /**
         * Returns false for every merchant, whatever the distance; the outer fallback branch
         * writes the name fields directly.
         */
        @Override
        protected boolean method_4071(MerchantEntity entity, double distanceSquared) {
            return false;
        }
    }

    /**
     * Renders the shaper model with its own texture; unlike the other two inner renderer classes
     * it adds no feature layer.
     */
    private static final class ShaperModelRenderer extends class_9990<MerchantEntity, class_10034, ShaperMerchantModel> {
        private static final class_2960 TEXTURE = class_2960.method_60655("merchants_spark", "textures/entity/shaper_merchant.png");

        /**
         * The 0.65F passed here is larger than the 0.5F the other inner renderers use.
         */
        private ShaperModelRenderer(class_5617.class_5618 context) {
            super(
                context,
                new ShaperMerchantModel(ShaperMerchantModel.createBodyLayer().method_32109()),
                new ShaperMerchantModel(ShaperMerchantModel.createBodyLayer().method_32109()),
                0.65F
            );
        }

        @Override
        public class_10034 method_55269() {
            return new class_10034();
        }

        @Override
        public class_2960 method_3885(class_10034 state) {
            return TEXTURE;
        }

        /**
         * Runs the base and biped updates, then pins both arm poses instead of calling the shared
         * arm-pose helper.
         */
        @Override
        public void method_62355(MerchantEntity entity, class_10034 state, float tickProgress) {
            super.method_62355(entity, state, tickProgress);
            class_909.method_62461(entity, state, tickProgress, this.field_55298);
            // Both arms are forced to field_3409 each frame, so held items and targets never
            // change the shaper's arm pose.
            state.field_55306 = class_572.class_573.field_3409;
            state.field_55304 = class_572.class_573.field_3409;
        }

        @Override
        protected boolean method_4071(MerchantEntity entity, double distanceSquared) {
            return false;
        }
    }

    /**
     * Player-shaped renderer shared by thirteen merchant variants; each instance differs only in
     * texture path and arm width.
     */
    private static final class PlayerSkinMerchantRenderer extends class_9990<MerchantEntity, class_10055, class_591> {
        private final class_2960 texture;

        /**
         * The slim flag chooses both the model layer and the model's slim setting, and both
         * constructor models use the same choice so they stay in step.
         */
        private PlayerSkinMerchantRenderer(class_5617.class_5618 context, String texturePath, boolean slim) {
            super(
                context,
                new class_591(context.method_32167(slim ? class_5602.field_27581 : class_5602.field_27577), slim),
                new class_591(context.method_32167(slim ? class_5602.field_27581 : class_5602.field_27577), slim),
                0.5F
            );
            // Adds the same kind of feature layer as the hunter renderer, so these merchants can
            // show held items.
            this.method_4046(new class_989<class_10055, class_591>(this));
            // texturePath is resolved against the mod namespace here, once per renderer instance,
            // and the same id is returned for every state.
            this.texture = class_2960.method_60655("merchants_spark", texturePath);
        }

        @Override
        public class_10055 method_55269() {
            return new class_10055();
        }

        @Override
        public class_2960 method_3885(class_10055 state) {
            return texture;
        }

        /**
         * Starts from the base and biped updates, then overwrites player-specific fields with
         * fixed values so nothing about them depends on the entity except its id and arm pose.
         */
        @Override
        public void method_62355(MerchantEntity entity, class_10055 state, float tickProgress) {
            super.method_62355(entity, state, tickProgress);
            class_909.method_62461(entity, state, tickProgress, this.field_55298);
            // Stores the entity's numeric id on the player state; every other field set below is a
            // constant.
            state.field_53528 = entity.method_5628();
            state.field_53542 = false;
            state.field_53532 = false;
            // These boolean fields are set to the same constants every frame, so they never vary
            // between merchants or over time.
            state.field_53543 = true;
            state.field_53544 = true;
            state.field_53530 = true;
            state.field_53531 = true;
            state.field_53545 = true;
            state.field_53546 = true;
            state.field_62758 = false;
            // The main-arm field is pinned to one library constant for every merchant of these
            // variants.
            state.field_55303 = class_1306.field_6183;
            // Called last so its poses replace anything the biped update computed; the helper
            // reads the main-hand pose to decide the off-hand one.
            applyMerchantArmPose(entity, state);
        }

        /**
         * Returns false for every merchant regardless of distance, matching the other two inner
         * renderers.
         */
        @Override
        protected boolean method_4071(MerchantEntity entity, double distanceSquared) {
            return false;
        }
    }
}
