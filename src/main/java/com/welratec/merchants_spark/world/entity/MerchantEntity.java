/*
 * A merchant mob that carries a plane id and merchant id, keeps its own trade counts and completed
 * quests, and fights hostile mobs with a style chosen per merchant. The two ids live in synced
 * data entries backed by plain fields; setIdentity and loading both push them through name, scale
 * and combat setup, and the style tables set attributes, visible gear and the ranged or melee
 * choice. Each tick, tickMerchantBehavior runs a fixed sequence of steps: combat setup, equipment,
 * doors, chalk home, threat luring, then an interaction pause that can skip approach, home return
 * and special moves. Lethal damage hands the mob to MerchantScenarioManager.desparkDefeated
 * instead of dropping loot or experience.
 */
package com.welratec.merchants_spark.world.entity;

import com.welratec.merchants_spark.config.MerchantConfigManager;
import com.welratec.merchants_spark.config.MerchantDefinition;
import com.welratec.merchants_spark.config.MerchantSettingsConfig;
import com.welratec.merchants_spark.init.ModBlocks;
import com.welratec.merchants_spark.init.ModItems;
import com.welratec.merchants_spark.init.ModSounds;
import com.welratec.merchants_spark.merchant.service.MerchantServices;
import com.welratec.merchants_spark.quest.MerchantQuestTurnInService;
import com.welratec.merchants_spark.scenario.MerchantScenarioManager;
import com.welratec.merchants_spark.ui.MerchantScreenHandler;
import com.welratec.merchants_spark.ui.MerchantScreenOpener;
import com.welratec.merchants_spark.ui.MerchantState;
import com.welratec.merchants_spark.ui.MerchantStateBuilder;
import com.welratec.merchants_spark.ui.MerchantStateSource;
import com.welratec.merchants_spark.world.entity.ai.MerchantDoorGoal;
import com.welratec.merchants_spark.world.entity.ai.MerchantHurtByTargetGoal;
import com.welratec.merchants_spark.world.entity.ai.MerchantMeleeAttackGoal;
import com.welratec.merchants_spark.world.entity.ai.MerchantRangedAttackGoal;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1314;
import net.minecraft.class_1320;
import net.minecraft.class_1324;
import net.minecraft.class_1347;
import net.minecraft.class_1361;
import net.minecraft.class_1370;
import net.minecraft.class_1376;
import net.minecraft.class_1394;
import net.minecraft.class_1400;
import net.minecraft.class_1408;
import net.minecraft.class_1409;
import net.minecraft.class_1420;
import net.minecraft.class_1510;
import net.minecraft.class_1543;
import net.minecraft.class_1547;
import net.minecraft.class_1559;
import net.minecraft.class_1560;
import net.minecraft.class_1577;
import net.minecraft.class_1584;
import net.minecraft.class_1606;
import net.minecraft.class_1614;
import net.minecraft.class_1628;
import net.minecraft.class_1632;
import net.minecraft.class_1640;
import net.minecraft.class_1642;
import net.minecraft.class_1657;
import net.minecraft.class_1665;
import net.minecraft.class_1667;
import net.minecraft.class_1676;
import net.minecraft.class_1703;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5418;
import net.minecraft.class_6880;

/**
 * Implements MerchantStateSource so MerchantStateBuilder can read identity, seed, trade uses,
 * quest completion, forced tier and despawn timers from this entity. getCombatStyle and
 * getNaturalTargetProfile are protected hooks returning DEFAULT_DAGGER and COMMON here; overriding
 * them changes every style-keyed switch below at once.
 */
public class MerchantEntity extends class_1314 implements MerchantStateSource {
    /**
     * Used as the field default and as the synced-data default, so an entity that never gets
     * setIdentity reads as this plane and merchant.
     */
    private static final String DEFAULT_PLANE_ID = "innistrad";
    private static final String DEFAULT_MERCHANT_ID = "innistrad:hunter";
    /**
     * Fallback display names keyed by normalized merchant id, consulted only when the config
     * definition has no faction text.
     */
    private static final Map<String, String> MERCHANT_NAMES = Map.ofEntries(
            Map.entry("innistrad:cleric", "Clerics"),
            Map.entry("innistrad:hunter", "Hunters"),
            Map.entry("innistrad:vampire", "Vampires"),
            Map.entry("innistrad:werewolf", "Werewolves"),
            Map.entry("kaladesh:aether_engineer", "Aether Engineer"),
            Map.entry("kaladesh:artificer", "Artificer"),
            Map.entry("kaladesh:inventor", "Inventor"),
            Map.entry("strixhaven:lorehold", "Lorehold"),
            Map.entry("strixhaven:prismari", "Prismari"),
            Map.entry("strixhaven:quandrix", "Quandrix"),
            Map.entry("strixhaven:silverquill", "Silverquill"),
            Map.entry("strixhaven:witherbloom", "Witherbloom"),
            Map.entry("zendikar:delver", "Ruin Delver"),
            Map.entry("zendikar:explorer", "Explorer"),
            Map.entry("zendikar:shaper", "Elemental Shaper")
    );
    /**
     * Switch labels in applyMerchantScale and getMerchantReactionSound compare against these, so
     * they must match the normalized id form exactly.
     */
    private static final String AETHER_ENGINEER_MERCHANT_ID = "kaladesh:aether_engineer";
    private static final String ARTIFICER_MERCHANT_ID = "kaladesh:artificer";
    private static final String CLERIC_MERCHANT_ID = "innistrad:cleric";
    private static final String DELVER_MERCHANT_ID = "zendikar:delver";
    private static final String EXPLORER_MERCHANT_ID = "zendikar:explorer";
    private static final String HUNTER_MERCHANT_ID = "innistrad:hunter";
    private static final String INVENTOR_MERCHANT_ID = "kaladesh:inventor";
    private static final String LOREHOLD_MERCHANT_ID = "strixhaven:lorehold";
    private static final String PRISMARI_MERCHANT_ID = "strixhaven:prismari";
    private static final String QUANDRIX_MERCHANT_ID = "strixhaven:quandrix";
    private static final String SILVERQUILL_MERCHANT_ID = "strixhaven:silverquill";
    private static final String VAMPIRE_MERCHANT_ID = "innistrad:vampire";
    private static final String WEREWOLF_MERCHANT_ID = "innistrad:werewolf";
    private static final String WITHERBLOOM_MERCHANT_ID = "strixhaven:witherbloom";
    private static final double BASE_MERCHANT_HEIGHT = 1.95D;
    private static final double DEFAULT_SCALE = 1.0D;
    /**
     * Applied through the scale attribute by applyMerchantScale; every merchant id not listed
     * there gets DEFAULT_SCALE.
     */
    private static final double ARTIFICER_SCALE = 0.7692307692307693D;
    private static final double INVENTOR_SCALE = 0.6153846153846154D;
    private static final double LOREHOLD_SCALE = 2.5641025641025643D;
    /**
     * Both entries hold strings; the getters read these first and use the plain fields only when
     * the synced value is null or blank.
     */
    private static final class_2940<String> DATA_PLANE_ID = class_2945.method_12791(MerchantEntity.class, class_2943.field_13326);
    private static final class_2940<String> DATA_MERCHANT_ID = class_2945.method_12791(MerchantEntity.class, class_2943.field_13326);

    /**
     * Save keys read back in method_5749; renaming any of them makes existing saves load that
     * value from the fallback default instead.
     */
    private static final String NBT_PLANE = "ms_plane";
    private static final String NBT_MERCHANT = "ms_merchant";
    private static final String NBT_INSTANCE_ID = "ms_instance_id";
    private static final String NBT_SEED = "ms_seed";
    private static final String NBT_TRADE_USES = "ms_trade_uses";
    private static final String NBT_COMPLETED_QUESTS = "ms_completed_quests";
    private static final String NBT_FORCED_TIER = "ms_forced_tier";
    private static final String NBT_SCENARIO_LIFECYCLE = "ms_scenario_lifecycle";
    private static final String NBT_PERSISTENT_MERCHANT = "ms_persistent_merchant";
    private static final String NBT_TIMED_DESPAWN_REMAINING = "ms_timed_despawn_remaining_ticks";
    private static final String NBT_TIMED_DESPAWN_TOTAL = "ms_timed_despawn_total_ticks";
    private static final String NBT_CHALK_HOME = "ms_chalk_home";
    private static final String NBT_APPROACH_PLAYER = "ms_initial_approach_player";
    private static final String NBT_APPROACH_TICKS = "ms_initial_approach_ticks";
    /**
     * Lifecycle strings are compared with equalsIgnoreCase, so any value other than "timed" counts
     * as persistent.
     */
    private static final String LIFECYCLE_PERSISTENT = "persistent";
    private static final String LIFECYCLE_TIMED = "timed";

    /**
     * Passed with the home position in setChalkHome.
     */
    public static final int CHALK_HOME_RADIUS = 16;
    /**
     * The three intervals are checked as field_6012 modulo the interval, so the work runs on one
     * tick in every 40 or 20.
     */
    private static final int NATURAL_THREAT_SCAN_INTERVAL = 40;
    private static final int HOME_RETURN_INTERVAL = 20;
    private static final int VIEWER_PRUNE_INTERVAL = 20;
    private static final int MERCHANT_DOOR_CLOSE_DELAY_TICKS = 30;
    private static final int MERCHANT_DOOR_RETRY_CLOSE_TICKS = 10;
    /**
     * 20 * 60 = 1200 ticks of approach budget, counted only on ticks that reach the decrement in
     * tickInitialPlayerApproach.
     */
    private static final int INITIAL_APPROACH_TIMEOUT_TICKS = 20 * 60;
    private static final int INITIAL_APPROACH_REPATH_INTERVAL = 20;
    /**
     * Compared against method_5858, a squared distance, so the approach ends within 5 blocks.
     */
    private static final double INITIAL_APPROACH_DISTANCE_SQR = 5.0D * 5.0D;

    /**
     * Every combat switch in this class keys on these values: attributes, ranges, cooldowns,
     * visible gear and which ranged attack fires.
     */
    public enum MerchantCombatStyle {
        DEFAULT_DAGGER,
        CROSSBOW_DAGGER,
        SWORD,
        STAFF,
        CLAWS,
        FIREBALL,
        LOREHOLD_GIANT,
        WITHERBLOOM,
        DUAL_DAGGER,
        SILVERQUILL,
        SHAPER
    }

    /**
     * Picks which hostility predicate canBeNaturallyTargetedBy uses.
     */
    public enum MerchantNaturalTargetProfile {
        COMMON,
        VAMPIRE,
        SHAPER
    }

    private String planeId = DEFAULT_PLANE_ID;
    private String merchantId = DEFAULT_MERCHANT_ID;
    /**
     * Created lazily as a random UUID string by getMerchantInstanceId and saved, so it stays the
     * same once written.
     */
    private String merchantInstanceId;
    /**
     * Zero means not yet chosen; getMerchantSeed never leaves it at zero after the first call.
     */
    private long merchantSeed;
    /**
     * Blank means no forced tier; setForcedTier trims and maps null to "".
     */
    private String forcedTier = "";
    private String scenarioLifecycle = LIFECYCLE_PERSISTENT;
    private boolean persistentMerchant = true;
    private int timedDespawnRemainingTicks = 0;
    private int timedDespawnTotalTicks = 0;
    private boolean chalkHome = false;
    /**
     * Holds "normalizedId:STYLE" from the last applyCombatSetup; the empty start value forces the
     * first call to apply attributes.
     */
    private String appliedCombatSetupKey = "";
    /**
     * Cooldown counters in ticks; ranged is ticked by tickRangedAttackCooldown, the other three by
     * tickSpecialCombatBehavior.
     */
    private int rangedAttackCooldown = 0;
    private int stompCooldown = 0;
    private int silverquillFlightCooldown = 0;
    private int batAssistCooldown = 0;
    /**
     * Set once desparking starts; blocks further damage and a second despark.
     */
    private boolean defeatDesparking = false;
    /**
     * Key of the gear last put in the hands, letting setVisibleCombatEquipment skip re-equipping
     * while nothing changes.
     */
    private String visibleCombatEquipmentKey = "";

    /**
     * Trade id to use count, never negative; persisted as an escaped "id=count" list.
     */
    private final Map<String, Integer> tradeUses = new HashMap<>();
    /**
     * Door position to ticks left before the merchant tries to close it again.
     */
    private final Map<class_2338, Integer> merchantOpenedDoors = new HashMap<>();
    /**
     * Entries are "playerUuid|questId" built by completedQuestKey.
     */
    private final Set<String> completedQuestKeys = new HashSet<>();
    /**
     * Players with this merchant's screen open; while non-empty the merchant stands still unless
     * it has an attackable target.
     */
    private final Set<UUID> interactionViewers = new HashSet<>();
    /**
     * Set by beginInitialPlayerApproach; a null id means no approach is running.
     */
    private UUID initialApproachPlayerId;
    private int initialApproachTicksRemaining = 0;
    private int initialApproachRepathTicks = 0;

    /**
     * Calls method_5971, the same call markPersistentMerchant ends with, and sets the navigation
     * flag on the instance, then names the entity from the default id.
     */
    public MerchantEntity(class_1299<? extends class_1314> type, class_1937 world) {
        super(type, world);
        this.method_5971();
        if (this.method_5942() instanceof class_1409 navigation) {
            navigation.method_70687(true);
        }
        this.applyMerchantName();
    }

    /**
     * Baseline values only; the first applyCombatSetup overwrites health, damage, speed and follow
     * range with the style tables.
     */
    public static class_5132.class_5133 createMerchantAttributes() {
        return class_1308.method_26828()
                .method_26868(class_5134.field_23716, 20.0D)
                .method_26868(class_5134.field_23719, 0.5D)
                .method_26868(class_5134.field_23717, 32.0D)
                .method_26868(class_5134.field_23721, 4.0D);
    }

    /**
     * Lower numbers are higher priority. In field_6201 the ranged goal at 1 is tried before melee
     * at 2; in field_6185 the mob-target goal only picks mobs that pass
     * shouldSelectDefensiveTarget, that is mobs already targeting this merchant.
     */
    @Override
    protected void method_5959() {
        this.field_6201.method_6277(0, new class_1347(this));
        this.field_6185.method_6277(1, new MerchantHurtByTargetGoal(this));
        this.field_6185.method_6277(2, new class_1400<class_1308>(
                this,
                class_1308.class,
                10,
                true,
                false,
                (target, level) -> target instanceof class_1308 mob && this.shouldSelectDefensiveTarget(mob)
        ));
        this.field_6201.method_6277(1, new MerchantRangedAttackGoal(this));
        this.field_6201.method_6277(2, new MerchantMeleeAttackGoal(this, 1.05D, true));
        this.field_6201.method_6277(4, new MerchantDoorGoal(this));
        this.field_6201.method_6277(5, new class_1370(this, 0.8D));
        this.field_6201.method_6277(6, new class_1394(this, 0.8D));
        this.field_6201.method_6277(7, new class_1361(this, class_1657.class, 8.0F));
        this.field_6201.method_6277(8, new class_1376(this));
    }

    @Override
    protected class_1408 method_5965(class_1937 level) {
        // The constructor sets the same flag again on whatever navigation instance it finds, so
        // both creation paths agree.
        class_1409 navigation = new class_1409(this, level);
        navigation.method_70687(true);
        return navigation;
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(DATA_PLANE_ID, DEFAULT_PLANE_ID);
        builder.method_56912(DATA_MERCHANT_ID, DEFAULT_MERCHANT_ID);
    }

    @Override
    public String getPlaneId() {
        // Falls back to the field when the synced entry is null or blank.
        String synced = this.field_6011.method_12789(DATA_PLANE_ID);
        return synced == null || synced.isBlank() ? this.planeId : synced;
    }

    @Override
    public String getMerchantId() {
        String synced = this.field_6011.method_12789(DATA_MERCHANT_ID);
        return synced == null || synced.isBlank() ? this.merchantId : synced;
    }

    /**
     * A null or blank argument leaves that id unchanged. Name, scale and combat setup all derive
     * from the merchant id, so each runs after every call.
     */
    public void setIdentity(String planeId, String merchantId) {
        if (planeId != null && !planeId.isBlank()) {
            this.planeId = planeId;
            this.field_6011.method_12778(DATA_PLANE_ID, planeId);
        }
        if (merchantId != null && !merchantId.isBlank()) {
            this.merchantId = merchantId;
            this.field_6011.method_12778(DATA_MERCHANT_ID, merchantId);
        }
        this.applyMerchantName();
        this.applyMerchantScale();
        this.applyCombatSetup();
    }

    /**
     * Resolution order: config faction text, then MERCHANT_NAMES, then prettifyMerchantId. For
     * example "innistrad:vampire" with no configured faction gives "Vampires", while an unlisted
     * "zendikar:ruin_guide" gives "Ruin Guide".
     */
    public static String getMerchantDisplayName(String merchantId) {
        String normalized = MerchantServices.normalizeMerchantId(merchantId);
        if (normalized.isBlank()) {
            return "Merchant";
        }

        MerchantDefinition def = MerchantConfigManager.get(normalized);
        if (def != null && def.identity != null && def.identity.faction != null && !def.identity.faction.isBlank()) {
            return def.identity.faction;
        }

        return MERCHANT_NAMES.getOrDefault(normalized, prettifyMerchantId(normalized));
    }

    /**
     * Drops everything up to the first colon unless the colon is the last character, then
     * title-cases each underscore part. "kaladesh:aether_engineer" gives "Aether Engineer"; "foo:"
     * keeps the whole string and gives "Foo:"; "x:__" has only empty parts and gives "Merchant".
     */
    private static String prettifyMerchantId(String merchantId) {
        int colon = merchantId.indexOf(':');
        String value = colon >= 0 && colon < merchantId.length() - 1 ? merchantId.substring(colon + 1) : merchantId;
        StringBuilder out = new StringBuilder();

        for (String part : value.split("_")) {
            if (part.isBlank()) {
                continue;
            }
            if (!out.isEmpty()) {
                out.append(' ');
            }
            out.append(Character.toUpperCase(part.charAt(0)));
            if (part.length() > 1) {
                out.append(part.substring(1));
            }
        }

        return out.isEmpty() ? "Merchant" : out.toString();
    }

    private void applyMerchantName() {
        // Name flag is passed false to method_5880 right after the custom name is set.
        this.method_5665(class_2561.method_43470(getMerchantDisplayName(this.getMerchantId())));
        this.method_5880(false);
    }

    private void applyMerchantScale() {
        // Without the scale attribute the method returns and the merchant keeps its size.
        class_1324 scale = this.method_5996(class_5134.field_47760);
        if (scale == null) {
            return;
        }

        double targetScale = switch (MerchantServices.normalizeMerchantId(this.getMerchantId())) {
            case ARTIFICER_MERCHANT_ID -> ARTIFICER_SCALE;
            case INVENTOR_MERCHANT_ID -> INVENTOR_SCALE;
            case LOREHOLD_MERCHANT_ID -> LOREHOLD_SCALE;
            default -> DEFAULT_SCALE;
        };

        // The 1.0E-6 tolerance stops the set and method_18382 from running on every call when the
        // scale already matches.
        if (Math.abs(scale.method_6201() - targetScale) > 1.0E-6) {
            scale.method_6192(targetScale);
            this.method_18382();
        }
    }

    @Override
    public String getMerchantInstanceId() {
        // The id is kept once generated, so every later call and the save return the same value.
        if (this.merchantInstanceId == null || this.merchantInstanceId.isBlank()) {
            this.merchantInstanceId = UUID.randomUUID().toString();
        }
        return this.merchantInstanceId;
    }

    @Override
    public long getMerchantSeed() {
        if (this.merchantSeed == 0L) {
            this.merchantSeed = this.field_5974.method_43055();
            // A random zero would look unset and be regenerated on the next call, so it is
            // replaced by 1.
            if (this.merchantSeed == 0L) {
                this.merchantSeed = 1L;
            }
        }
        return this.merchantSeed;
    }

    @Override
    public int getTradeUses(String tradeId) {
        // Unknown ids, including null, read as 0 uses.
        return this.tradeUses.getOrDefault(tradeId, 0);
    }

    @Override
    public void setTradeUses(String tradeId, int uses) {
        if (tradeId == null || tradeId.isBlank()) {
            return;
        }
        // Negative counts are stored as 0; null or blank ids are ignored.
        this.tradeUses.put(tradeId, Math.max(0, uses));
    }

    @Override
    public void incrementTradeUses(String tradeId) {
        if (tradeId == null || tradeId.isBlank()) {
            return;
        }
        // Reads through getTradeUses, so the first increment of an unseen trade stores 1.
        this.tradeUses.put(tradeId, this.getTradeUses(tradeId) + 1);
    }

    @Override
    public boolean hasQuestCompleted(UUID playerId, String questId) {
        // A null player or blank quest id builds "", which is never stored, so the answer is
        // false.
        return this.completedQuestKeys.contains(completedQuestKey(playerId, questId));
    }

    @Override
    public void markQuestCompleted(UUID playerId, String questId) {
        String key = completedQuestKey(playerId, questId);
        // Blank keys are dropped so incomplete ids never count as completed.
        if (!key.isBlank()) {
            this.completedQuestKeys.add(key);
        }
    }

    @Override
    public String getForcedTier() {
        return this.forcedTier == null ? "" : this.forcedTier;
    }

    public void setForcedTier(String forcedTier) {
        this.forcedTier = forcedTier == null ? "" : forcedTier.trim();
    }

    /**
     * Persistent merchants report zero despawn timers, so both counters are cleared here.
     */
    public void markPersistentMerchant() {
        this.scenarioLifecycle = LIFECYCLE_PERSISTENT;
        this.persistentMerchant = true;
        this.timedDespawnRemainingTicks = 0;
        this.timedDespawnTotalTicks = 0;
        this.method_5971();
    }

    public void markTimedScenarioMerchant(int totalTicks) {
        // Non-positive totals become 1; markTimedScenarioMerchant(0) starts a 1-tick timer with
        // remaining equal to total.
        int safeTotal = Math.max(1, totalTicks);
        this.scenarioLifecycle = LIFECYCLE_TIMED;
        this.persistentMerchant = false;
        this.timedDespawnRemainingTicks = safeTotal;
        this.timedDespawnTotalTicks = safeTotal;
        this.method_5971();
    }

    public boolean isPersistentMerchant() {
        // Persistent if the flag is set or the lifecycle is anything other than "timed", so timed
        // behavior needs both the flag off and the timed string.
        return this.persistentMerchant || !LIFECYCLE_TIMED.equalsIgnoreCase(this.scenarioLifecycle);
    }

    public boolean isTimedScenarioMerchant() {
        return !this.isPersistentMerchant() && LIFECYCLE_TIMED.equalsIgnoreCase(this.scenarioLifecycle);
    }

    @Override
    public int getDespawnRemainingTicks() {
        // Persistent merchants always report 0 here and in getDespawnTotalTicks.
        return this.isTimedScenarioMerchant() ? Math.max(0, this.timedDespawnRemainingTicks) : 0;
    }

    @Override
    public int getDespawnTotalTicks() {
        return this.isTimedScenarioMerchant() ? Math.max(0, this.timedDespawnTotalTicks) : 0;
    }

    @Override
    public boolean isScenarioPersistent() {
        return this.isPersistentMerchant();
    }

    public void setScenarioRemainingTicks(int remainingTicks) {
        // Ignored for persistent merchants so their timers stay at zero.
        if (!this.isTimedScenarioMerchant()) {
            return;
        }
        this.timedDespawnRemainingTicks = Math.max(0, remainingTicks);
    }

    public void setScenarioTimerTicks(int remainingTicks, int totalTicks) {
        if (!this.isTimedScenarioMerchant()) {
            return;
        }

        // Total is at least 1 and remaining is clamped into 0..total: (500, 300) stores 300 of
        // 300, and (50, 0) stores 1 of 1.
        this.timedDespawnTotalTicks = Math.max(1, totalTicks);
        this.timedDespawnRemainingTicks = Math.max(0, Math.min(remainingTicks, this.timedDespawnTotalTicks));
    }

    public void beginPlayerInteraction(class_3222 player) {
        if (player != null) {
            // Keyed by UUID in a set, so opening twice does not double-count a player.
            this.interactionViewers.add(player.method_5667());
        }
    }

    public void endPlayerInteraction(class_1657 player) {
        if (player != null) {
            this.interactionViewers.remove(player.method_5667());
        }
    }

    public boolean hasOpenInteractionScreen() {
        return !this.interactionViewers.isEmpty();
    }

    public void beginInitialPlayerApproach(class_3222 player) {
        // Merchants with a chalk home stay put and ignore the request.
        if (player == null || this.hasChalkHome()) {
            return;
        }

        this.initialApproachPlayerId = player.method_5667();
        // Repath ticks start at 0 so the first approach tick paths at once instead of waiting 20
        // ticks.
        this.initialApproachTicksRemaining = INITIAL_APPROACH_TIMEOUT_TICKS;
        this.initialApproachRepathTicks = 0;
    }

    public MerchantState buildMerchantState(class_3222 player) {
        return MerchantStateBuilder.buildState(player, this);
    }

    @Override
    public void method_6007() {
        // The inherited step runs first; merchant behavior is layered after it each call.
        super.method_6007();
        this.tickMerchantBehavior();
    }

    protected void tickMerchantBehavior() {
        // When method_8608 reports true nothing below runs, so all merchant state is driven from
        // the other side only.
        if (this.method_73183().method_8608()) {
            return;
        }

        // Setup and gear run before the pause check so a merchant with an open screen still gets
        // correct attributes and weapons.
        this.applyCombatSetup();
        this.updateVisibleCombatEquipment();
        this.tickMerchantOpenedDoors();
        this.claimChalkHomeIfStandingOnMarker();
        this.tickNaturalThreatAttraction();
        // A pause returns early, which also freezes the special-combat cooldown counters for those
        // ticks.
        if (this.tickInteractionPause()) {
            return;
        }
        this.tickInitialPlayerApproach();

        this.tickHomeReturn();
        this.tickSpecialCombatBehavior();
    }

    private boolean tickInteractionPause() {
        // Pruning runs every 20 ticks, so a closed screen can keep the merchant paused for up to
        // that long.
        if (this.field_6012 % VIEWER_PRUNE_INTERVAL == 0) {
            this.pruneInteractionViewers();
        }

        if (this.interactionViewers.isEmpty()) {
            return false;
        }

        class_1309 target = this.method_5968();
        // An attackable target ends the pause, so a merchant being traded with still defends
        // itself.
        if (target != null && this.canAttackMerchantTarget(target)) {
            return false;
        }

        // Stops navigation and zeroes horizontal velocity but keeps the vertical part, so the
        // merchant still falls; field_6037 is set only when there was motion to cancel.
        this.method_5942().method_6340();
        class_243 movement = this.method_18798();
        if (movement.method_37268() > 1.0E-5D) {
            this.method_18800(0.0D, movement.field_1351, 0.0D);
            this.field_6037 = true;
        }
        return true;
    }

    private void pruneInteractionViewers() {
        if (this.interactionViewers.isEmpty() || !(this.method_73183() instanceof class_3218 level)) {
            return;
        }

        // A viewer is dropped when the player is not found, or when their open menu is not a
        // MerchantScreenHandler whose entity id equals this merchant's id.
        this.interactionViewers.removeIf(playerId -> {
            class_3222 player = level.method_8503().method_3760().method_14602(playerId);
            if (player == null) {
                return true;
            }

            class_1703 menu = player.field_7512;
            return !(menu instanceof MerchantScreenHandler handler)
                    || handler.getMerchantEntityId() != this.method_5628();
        });
    }

    private void tickInitialPlayerApproach() {
        // Having a chalk home or an open screen halts the approach without clearing it, so it can
        // resume later.
        if (this.initialApproachPlayerId == null || this.hasChalkHome() || this.hasOpenInteractionScreen()) {
            return;
        }

        // Combat takes precedence; the approach waits while an attackable target exists.
        if (this.method_5968() != null && this.canAttackMerchantTarget(this.method_5968())) {
            return;
        }

        if (!(this.method_73183() instanceof class_3218 level)) {
            this.clearInitialPlayerApproach();
            return;
        }

        class_3222 target = level.method_8503().method_3760().method_14602(this.initialApproachPlayerId);
        // The approach is abandoned if the player is gone, in another level, or fails the
        // method_7325 or method_5805 checks.
        if (target == null || target.method_51469() != level || target.method_7325() || !target.method_5805()) {
            this.clearInitialPlayerApproach();
            return;
        }

        if (this.method_5858(target) <= INITIAL_APPROACH_DISTANCE_SQR) {
            this.clearInitialPlayerApproach();
            this.method_5942().method_6340();
            return;
        }

        // Counts down only on ticks that reach this line, so paused or combat ticks do not use up
        // the 1200-tick budget.
        this.initialApproachTicksRemaining--;
        if (this.initialApproachTicksRemaining <= 0) {
            this.clearInitialPlayerApproach();
            return;
        }

        // Paths at most once per 21 ticks: after a repath the counter is 20 and the next 20 ticks
        // only decrement it.
        if (this.initialApproachRepathTicks > 0) {
            this.initialApproachRepathTicks--;
            return;
        }

        this.initialApproachRepathTicks = INITIAL_APPROACH_REPATH_INTERVAL;
        // A false result from method_6335 ends the approach instead of retrying every interval.
        if (!this.method_5942().method_6335(target, 0.9D)) {
            this.clearInitialPlayerApproach();
        }
    }

    private void clearInitialPlayerApproach() {
        this.initialApproachPlayerId = null;
        this.initialApproachTicksRemaining = 0;
        this.initialApproachRepathTicks = 0;
    }

    protected MerchantCombatStyle getCombatStyle() {
        return MerchantCombatStyle.DEFAULT_DAGGER;
    }

    protected MerchantNaturalTargetProfile getNaturalTargetProfile() {
        return MerchantNaturalTargetProfile.COMMON;
    }

    /**
     * The reaction sound is used as the ambient sound unless method_6113 is true, and the
     * inherited sound is used when the merchant has none.
     */
    @Override
    protected class_3414 method_5994() {
        class_3414 reactionSound = this.getMerchantReactionSound();
        return reactionSound != null && !this.method_6113() ? reactionSound : super.method_5994();
    }

    @Override
    public class_3419 method_5634() {
        return class_3419.field_15254;
    }

    /**
     * Interval = base + jitter, where base is at least 200 and jitter comes from the UUID hash in
     * 0..base/2-1. A configured 100 gives base 200, jitterRange 100, and an interval between 200
     * and 299; floorMod keeps a negative hash non-negative.
     */
    public int method_5970() {
        int configured = MerchantSettingsConfig.get().merchant().merchantAmbientVoiceIntervalTicks;
        int base = Math.max(200, configured);
        int jitterRange = Math.max(1, base / 2);
        int jitter = Math.floorMod(this.method_5667().hashCode(), jitterRange);
        return base + jitter;
    }

    @Override
    protected class_3414 method_6011(class_1282 damageSource) {
        class_3414 reactionSound = this.getMerchantReactionSound();
        return reactionSound != null ? reactionSound : super.method_6011(damageSource);
    }

    @Override
    protected class_3414 method_6002() {
        class_3414 reactionSound = this.getMerchantReactionSound();
        return reactionSound != null ? reactionSound : super.method_6002();
    }

    public boolean hasChalkHome() {
        // Both the flag and method_18410 must hold, so clearing either side removes the home.
        return this.chalkHome && this.method_18410();
    }

    public void setChalkHome(class_2338 home) {
        if (home == null) {
            return;
        }
        this.chalkHome = true;
        // The home is registered with CHALK_HOME_RADIUS as the radius.
        this.method_18408(home.method_10062(), CHALK_HOME_RADIUS);
    }

    public void clearChalkHome() {
        this.chalkHome = false;
        this.method_35055();
    }

    public void rememberMerchantOpenedDoor(class_2338 doorPos) {
        if (doorPos != null) {
            // Opening the same door again resets its countdown to 30 ticks.
            this.merchantOpenedDoors.put(doorPos.method_10062(), MERCHANT_DOOR_CLOSE_DELAY_TICKS);
        }
    }

    public boolean canBeNaturallyTargetedBy(class_1308 mob) {
        // Merchants never count as natural prey for other merchants.
        if (mob == null || mob instanceof MerchantEntity) {
            return false;
        }

        return switch (this.getNaturalTargetProfile()) {
            case COMMON -> this.isCommonMerchantHostile(mob);
            case VAMPIRE -> this.isVampireMerchantHostile(mob);
            case SHAPER -> this.isShaperMerchantHostile(mob);
        };
    }

    public boolean canAttackMerchantTarget(class_1309 target) {
        // Players, other merchants, itself and non-alive targets are never attackable, so a
        // merchant never fights a player even after being hit by one.
        if (target == null || !target.method_5805() || target == this || target instanceof MerchantEntity || target instanceof class_1657) {
            return false;
        }

        // A mob qualifies if it already targets this merchant or matches the profile's hostility
        // predicate; any other living entity is rejected.
        if (target instanceof class_1308 mob) {
            if (mob.method_5968() == this) {
                return true;
            }
            return this.canBeNaturallyTargetedBy(mob);
        }

        return false;
    }

    public boolean shouldSelectDefensiveTarget(class_1308 mob) {
        // Stricter than canAttackMerchantTarget: profile-hostile mobs that have not yet targeted
        // this merchant are not picked here.
        return this.canAttackMerchantTarget(mob) && mob.method_5968() == this;
    }

    private boolean isCommonMerchantHostile(class_1308 mob) {
        // Thirteen mob classes count as hostile under the COMMON profile.
        return mob instanceof class_1642
                || mob instanceof class_1628
                || mob instanceof class_1547
                || mob instanceof class_1543
                || mob instanceof class_1560
                || mob instanceof class_1614
                || mob instanceof class_5418
                || mob instanceof class_1577
                || mob instanceof class_1510
                || mob instanceof class_1584
                || mob instanceof class_1606
                || mob instanceof class_1559
                || mob instanceof class_1640;
    }

    private boolean isVampireMerchantHostile(class_1308 mob) {
        return mob instanceof class_1543;
    }

    private boolean isShaperMerchantHostile(class_1308 mob) {
        return mob instanceof class_1632;
    }

    public boolean canUseMerchantRangedAttack(class_1309 target) {
        // Non-ranged styles never use this path, and the style range caps the far end.
        if (!this.canAttackMerchantTarget(target) || !this.usesRangedCombat()) {
            return false;
        }

        double distanceSqr = this.method_5858(target);
        if (distanceSqr > this.getRangedAttackRangeSqr()) {
            return false;
        }

        // Each style also needs a minimum gap. Crossbow and Witherbloom need more than 3 blocks
        // (9), Lorehold more than 5 (25), others more than 2 (4). A STAFF target 10 blocks away
        // gives 100, within 1024 and above 4, so ranged applies.
        return switch (this.getCombatStyle()) {
            case CROSSBOW_DAGGER, WITHERBLOOM -> distanceSqr > 9.0D;
            case LOREHOLD_GIANT -> distanceSqr > 25.0D;
            default -> distanceSqr > 4.0D;
        };
    }

    public boolean canUseMerchantMeleeAttack(class_1309 target) {
        if (!this.canAttackMerchantTarget(target)) {
            return false;
        }

        // Melee-only styles may strike at any distance; the melee goal handles closing in.
        if (!this.usesRangedCombat()) {
            return true;
        }

        // Ranged styles melee only inside the fallback range. For CROSSBOW_DAGGER, ranged starts
        // above 9 and melee ends at 12, so both are allowed between 3 and about 3.46 blocks.
        return this.method_5858(target) <= this.getMeleeFallbackRangeSqr();
    }

    public int getRangedAttackCooldownTicks() {
        // Ticks until the next ranged shot; resetRangedAttackCooldown loads this value.
        return switch (this.getCombatStyle()) {
            case STAFF, SHAPER -> 35;
            case FIREBALL -> 45;
            case LOREHOLD_GIANT -> 55;
            case WITHERBLOOM -> 40;
            default -> 30;
        };
    }

    public void tickRangedAttackCooldown() {
        if (this.rangedAttackCooldown > 0) {
            this.rangedAttackCooldown--;
        }
    }

    public boolean isRangedAttackReady() {
        return this.rangedAttackCooldown <= 0;
    }

    public void resetRangedAttackCooldown() {
        this.rangedAttackCooldown = this.getRangedAttackCooldownTicks();
    }

    public void performMerchantRangedAttack(class_1309 target, double distanceSqr) {
        // Needs a class_3218 level and an attackable target, so a target that became invalid since
        // the goal checked is not fired on.
        if (!(this.method_73183() instanceof class_3218 serverLevel) || !this.canAttackMerchantTarget(target)) {
            return;
        }

        // Faces the target and refreshes gear before the shot so the shown weapon matches the
        // attack.
        this.method_5988().method_6226(target, 30.0F, 30.0F);
        this.updateVisibleCombatEquipment();

        switch (this.getCombatStyle()) {
            // Uses the held main-hand stack as the shooting weapon, or a fresh crossbow item when
            // the hand is empty.
            case CROSSBOW_DAGGER -> this.fireArrowProjectile(
                    serverLevel,
                    target,
                    new class_1799(class_1802.field_8107),
                    this.method_6047().method_7960() ? new class_1799(class_1802.field_8399) : this.method_6047(),
                    5.5F,
                    1.7F,
                    2.5F,
                    class_3417.field_15187,
                    0.75F,
                    1.05F
            );
            case STAFF -> this.performStaffPulse(serverLevel, target);
            case FIREBALL -> this.performPrismariFireBurst(serverLevel, target);
            case LOREHOLD_GIANT -> this.performLoreholdRockThrow(serverLevel, target);
            case WITHERBLOOM -> this.performWitherbloomAttack(serverLevel, target, distanceSqr);
            case SHAPER -> this.performShaperPulse(serverLevel, target);
            // Melee-only styles have no ranged attack, so the call does nothing for them.
            default -> {
            }
        }
    }

    @Override
    public boolean method_18395(class_1309 target) {
        // The merchant targeting rules are checked before the inherited rule, so neither can let
        // through what the other refuses.
        return this.canAttackMerchantTarget(target) && super.method_18395(target);
    }

    @Override
    public boolean method_6121(class_3218 serverLevel, class_1297 entity) {
        // Non-living or non-attackable entities are refused before any swing.
        if (!(entity instanceof class_1309 target) || !this.canAttackMerchantTarget(target)) {
            return false;
        }

        this.updateVisibleCombatEquipment();
        boolean hit = super.method_6121(serverLevel, entity);
        // Only DUAL_DAGGER adds an off-hand swing and a second hit of 2 damage on a successful
        // main hit.
        if (hit && this.getCombatStyle() == MerchantCombatStyle.DUAL_DAGGER) {
            this.method_6104(class_1268.field_5810);
            // Dealt past the hurt cooldown the main hit started.
            target.field_6008 = 0;
            target.method_64397(serverLevel, this.method_48923().method_48812(this), 2.0F);
            serverLevel.method_65096(
                    class_2398.field_11205,
                    target.method_23317(),
                    target.method_23318() + target.method_17682() * 0.55D,
                    target.method_23321(),
                    6,
                    0.2D,
                    0.25D,
                    0.2D,
                    0.02D
            );
        }
        return hit;
    }

    @Override
    public boolean method_64397(class_3218 serverLevel, class_1282 damageSource, float amount) {
        // Further damage is ignored while desparking or after removal.
        if (this.defeatDesparking || this.method_31481()) {
            return false;
        }

        boolean damaged = super.method_64397(serverLevel, damageSource, amount);
        if (this.method_31481()) {
            return damaged;
        }

        // When the hit leaves the merchant dead, desparkDefeated runs and false is returned, so
        // the caller sees no damage.
        if (this.method_29504()) {
            this.desparkDefeated(serverLevel, damageSource);
            return false;
        }

        // Only an attacker that passes canAttackMerchantTarget becomes the target; player hits
        // never cause a counter-attack.
        if (damaged && damageSource.method_5529() instanceof class_1309 attacker && this.canAttackMerchantTarget(attacker)) {
            this.method_5980(attacker);
            this.afterMerchantDamagedBy(serverLevel, attacker);
        }

        return damaged;
    }

    @Override
    public void method_6078(class_1282 damageSource) {
        // Desparking replaces the normal death; method_31472 runs only when there is no class_3218
        // level or desparking has already started.
        if (this.method_73183() instanceof class_3218 serverLevel && !this.defeatDesparking) {
            this.desparkDefeated(serverLevel, damageSource);
            return;
        }
        this.method_31472();
    }

    @Override
    protected void method_16080(class_3218 serverLevel, class_1282 damageSource) {
        // Defeated merchants despark instead of dropping loot.
    }

    @Override
    protected void method_16078(class_3218 serverLevel) {
        // No merchant equipment drops.
    }

    @Override
    protected void method_23883(class_3218 serverLevel, class_1297 entity) {
        // No experience drops.
    }

    @Override
    protected boolean method_27071(class_3218 serverLevel) {
        // Always false for this entity.
        return false;
    }

    @Override
    public boolean method_6054() {
        // Always false for this entity.
        return false;
    }

    private void applyCombatSetup() {
        MerchantCombatStyle style = this.getCombatStyle();
        // The key changes only when the normalized id or style changes, so attributes are not
        // reset every tick.
        String key = MerchantServices.normalizeMerchantId(this.getMerchantId()) + ":" + style.name();
        if (key.equals(this.appliedCombatSetupKey)) {
            return;
        }

        float oldMaxHealth = this.method_6063();
        this.setAttributeBase(class_5134.field_23716, this.baseMaxHealth(style));
        this.setAttributeBase(class_5134.field_23721, this.baseAttackDamage(style));
        this.setAttributeBase(class_5134.field_23719, this.baseMovementSpeed(style));
        this.setAttributeBase(class_5134.field_23717, this.baseFollowRange(style));
        this.setAttributeBase(class_5134.field_23722, this.baseAttackKnockback(style));
        this.setAttributeBase(class_5134.field_23718, style == MerchantCombatStyle.LOREHOLD_GIANT ? 1.0D : 0.0D);
        this.setAttributeBase(class_5134.field_51580, style == MerchantCombatStyle.LOREHOLD_GIANT ? 1.0D : 0.0D);
        this.setAttributeBase(class_5134.field_47761, style == MerchantCombatStyle.DUAL_DAGGER ? 1.25D : 0.6D);
        this.clearEquipmentDropChances();

        float newMaxHealth = this.method_6063();
        // Health goes to the new max if it was at most 0, equal to the old max within 0.01, or
        // above the new max. A fresh spawn at 20/20 with default style becomes 30/30; a damaged
        // 15/20 keeps 15 under the new 30 max.
        if (this.method_6032() <= 0.0F || Math.abs(this.method_6032() - oldMaxHealth) < 0.01F || this.method_6032() > newMaxHealth) {
            this.method_6033(newMaxHealth);
        }

        this.appliedCombatSetupKey = key;
    }

    private void setAttributeBase(class_6880<class_1320> attribute, double value) {
        class_1324 instance = this.method_5996(attribute);
        // Attributes the entity lacks are skipped, and equal values within 1.0E-6 are not
        // rewritten.
        if (instance != null && Math.abs(instance.method_6201() - value) > 1.0E-6) {
            instance.method_6192(value);
        }
    }

    private void updateVisibleCombatEquipment() {
        class_1309 target = this.method_5968();
        // No target, or one that is not attackable, shows empty hands under the "idle" key.
        if (target == null || !this.canAttackMerchantTarget(target)) {
            this.setVisibleCombatEquipment("idle", class_1799.field_8037);
            return;
        }

        MerchantCombatStyle style = this.getCombatStyle();
        double distanceSqr = this.method_5858(target);
        boolean useRangedWeapon = this.canUseMerchantRangedAttack(target);
        // A target out of both ranged and melee reach also shows idle, so gear only appears when
        // an attack is possible.
        if (!useRangedWeapon && !this.canUseMerchantMeleeAttack(target)) {
            this.setVisibleCombatEquipment("idle", class_1799.field_8037);
            return;
        }

        // The key combines style and role, so gear changes only when the role flips, for example
        // crossbow to dagger.
        String role = this.visibleCombatEquipmentRole(style, distanceSqr, useRangedWeapon);
        this.setVisibleCombatEquipment(
                style.name() + ":" + role,
                this.visibleCombatEquipmentStack(style, distanceSqr, useRangedWeapon),
                this.visibleCombatOffhandEquipmentStack(style)
        );
    }

    private String visibleCombatEquipmentRole(MerchantCombatStyle style, double distanceSqr, boolean useRangedWeapon) {
        return switch (style) {
            case DEFAULT_DAGGER, DUAL_DAGGER, SILVERQUILL -> "dagger";
            case CROSSBOW_DAGGER -> useRangedWeapon ? "crossbow" : "dagger";
            case SWORD -> "sword";
            case STAFF -> "staff";
            case CLAWS -> "claws";
            case FIREBALL -> "fire_charge";
            case LOREHOLD_GIANT -> useRangedWeapon ? "rock" : "mace";
            // Witherbloom shows the potion at 8 blocks or less (64) and the bow beyond, the same
            // threshold performWitherbloomAttack uses.
            case WITHERBLOOM -> !useRangedWeapon ? "dagger" : (distanceSqr <= 64.0D ? "splash_potion" : "bow");
            case SHAPER -> "elemental_focus";
        };
    }

    private class_1799 visibleCombatEquipmentStack(MerchantCombatStyle style, double distanceSqr, boolean useRangedWeapon) {
        return switch (style) {
            case DEFAULT_DAGGER, DUAL_DAGGER, SILVERQUILL -> this.defaultDaggerStack();
            case CROSSBOW_DAGGER -> useRangedWeapon ? new class_1799(class_1802.field_8399) : this.defaultDaggerStack();
            case SWORD -> new class_1799(class_1802.field_8371);
            case STAFF -> new class_1799(ModItems.INNISTRAD_STAFF == null ? this.defaultDaggerItem() : ModItems.INNISTRAD_STAFF);
            case CLAWS -> class_1799.field_8037;
            case FIREBALL -> new class_1799(class_1802.field_8814);
            case LOREHOLD_GIANT -> useRangedWeapon ? new class_1799(class_1802.field_20412) : new class_1799(class_1802.field_49814);
            case WITHERBLOOM -> !useRangedWeapon
                    ? this.defaultDaggerStack()
                    : (distanceSqr <= 64.0D ? new class_1799(class_1802.field_8436) : new class_1799(class_1802.field_8102));
            case SHAPER -> new class_1799(class_1802.field_8662);
        };
    }

    private void setVisibleCombatEquipment(String key, class_1799 mainHand) {
        this.setVisibleCombatEquipment(key, mainHand, class_1799.field_8037);
    }

    private class_1799 visibleCombatOffhandEquipmentStack(MerchantCombatStyle style) {
        return style == MerchantCombatStyle.DUAL_DAGGER ? this.defaultDaggerStack() : class_1799.field_8037;
    }

    private void setVisibleCombatEquipment(String key, class_1799 mainHand, class_1799 offHand) {
        // With the key unchanged only the bow or crossbow use state is refreshed, leaving the
        // equipped stacks as they are.
        if (key.equals(this.visibleCombatEquipmentKey)) {
            this.syncVisibleRangedUse(mainHand);
            return;
        }

        class_1799 visibleMainHand = mainHand == null || mainHand.method_7960()
                ? class_1799.field_8037
                : mainHand.method_46651(1);
        class_1799 visibleOffHand = offHand == null || offHand.method_7960()
                ? class_1799.field_8037
                : offHand.method_46651(1);

        this.method_5673(class_1304.field_6173, visibleMainHand);
        this.method_5673(class_1304.field_6171, visibleOffHand);
        this.syncVisibleRangedUse(visibleMainHand);
        // Drop chances are zeroed again after every equip so shown weapons never drop.
        this.clearEquipmentDropChances();
        this.visibleCombatEquipmentKey = key;
    }

    private void syncVisibleRangedUse(class_1799 mainHand) {
        if (mainHand == null) {
            this.stopVisibleRangedUse();
            return;
        }

        // For the bow item, use is restarted with the main hand whenever the merchant is not
        // already using a bow in that hand.
        if (mainHand.method_31574(class_1802.field_8102)) {
            if (!this.method_6115()
                    || this.method_6058() != class_1268.field_5808
                    || !this.method_6030().method_31574(class_1802.field_8102)) {
                this.stopVisibleRangedUse();
                this.method_6019(class_1268.field_5808);
            }
            return;
        }

        if (mainHand.method_31574(class_1802.field_8399)) {
            if (!this.method_6115()
                    || this.method_6058() != class_1268.field_5808
                    || !this.method_6030().method_31574(class_1802.field_8399)
                    || this.method_6048() >= 18) {
                this.stopVisibleRangedUse();
                this.method_6019(class_1268.field_5808);
            }
            return;
        }

        this.stopVisibleRangedUse();
    }

    private void stopVisibleRangedUse() {
        // Only a bow or crossbow use is cancelled; any other active use is left alone.
        if (this.method_6115()
                && (this.method_6030().method_31574(class_1802.field_8102)
                || this.method_6030().method_31574(class_1802.field_8399))) {
            this.method_6021();
        }
    }

    private class_1799 defaultDaggerStack() {
        return new class_1799(this.defaultDaggerItem());
    }

    private class_1792 defaultDaggerItem() {
        // Falls back to the field_8371 item when the mod dagger item is null.
        return ModItems.IRON_DAGGER == null ? class_1802.field_8371 : ModItems.IRON_DAGGER;
    }

    private void clearEquipmentDropChances() {
        // Sets the drop chance of every slot in field_54086 to 0.
        for (class_1304 slot : class_1304.field_54086) {
            this.method_5946(slot, 0.0F);
        }
    }

    /**
     * The style tables feed applyCombatSetup; LOREHOLD_GIANT, for example, gets 120 health, 12
     * damage, 0.34 speed, 48 follow range and 1.5 knockback.
     */
    private double baseMaxHealth(MerchantCombatStyle style) {
        return switch (style) {
            case LOREHOLD_GIANT -> 120.0D;
            case CLAWS -> 44.0D;
            case SHAPER -> 36.0D;
            case DUAL_DAGGER -> 32.0D;
            default -> 30.0D;
        };
    }

    private double baseAttackDamage(MerchantCombatStyle style) {
        return switch (style) {
            case LOREHOLD_GIANT -> 12.0D;
            case CLAWS -> 9.0D;
            case SWORD -> 6.0D;
            case DUAL_DAGGER -> 5.0D;
            case SHAPER -> 5.0D;
            default -> 4.0D;
        };
    }

    private double baseMovementSpeed(MerchantCombatStyle style) {
        return switch (style) {
            case LOREHOLD_GIANT -> 0.34D;
            case CLAWS -> 0.62D;
            case DUAL_DAGGER -> 0.68D;
            default -> 0.50D;
        };
    }

    private double baseFollowRange(MerchantCombatStyle style) {
        return switch (style) {
            case LOREHOLD_GIANT -> 48.0D;
            case FIREBALL, CROSSBOW_DAGGER, STAFF, WITHERBLOOM, SHAPER -> 40.0D;
            default -> 32.0D;
        };
    }

    private double baseAttackKnockback(MerchantCombatStyle style) {
        return switch (style) {
            case LOREHOLD_GIANT -> 1.5D;
            case CLAWS -> 0.9D;
            default -> 0.4D;
        };
    }

    private boolean usesRangedCombat() {
        return switch (this.getCombatStyle()) {
            // Styles listed here may use performMerchantRangedAttack; the rest only melee.
            case CROSSBOW_DAGGER, FIREBALL, STAFF, LOREHOLD_GIANT, WITHERBLOOM, SHAPER -> true;
            default -> false;
        };
    }

    private double getRangedAttackRangeSqr() {
        return switch (this.getCombatStyle()) {
            // Squared ranges: 42 blocks is 1764, 32 is 1024, 28 is 784.
            case LOREHOLD_GIANT -> 42.0D * 42.0D;
            case FIREBALL, STAFF, WITHERBLOOM, SHAPER -> 32.0D * 32.0D;
            default -> 28.0D * 28.0D;
        };
    }

    private double getMeleeFallbackRangeSqr() {
        return switch (this.getCombatStyle()) {
            case LOREHOLD_GIANT -> 6.0D * 6.0D;
            // 12 is already squared, about 3.46 blocks, unlike the neighbouring cases written as a
            // squared radius.
            case CROSSBOW_DAGGER, WITHERBLOOM -> 12.0D;
            default -> 3.0D * 3.0D;
        };
    }

    private void desparkDefeated(class_3218 serverLevel, class_1282 damageSource) {
        // The latch stops a second despark from method_64397 and method_6078 on the same defeat.
        if (this.defeatDesparking || this.method_31481()) {
            return;
        }

        this.defeatDesparking = true;
        this.method_41329();
        this.clearEquipmentDropChances();
        this.method_5980(null);
        // Math.max(1, min(max, 1)) evaluates to 1, so the merchant is left at exactly 1 health
        // while it desparks.
        this.method_6033(Math.max(1.0F, Math.min(this.method_6063(), 1.0F)));
        // Status byte 35 is broadcast through method_8421 before the sound and the scenario
        // manager call.
        serverLevel.method_8421(this, (byte) 35);
        serverLevel.method_43128(
                null,
                this.method_23317(),
                this.method_23318(),
                this.method_23321(),
                class_3417.field_14931,
                class_3419.field_15254,
                0.75F,
                1.0F
        );
        MerchantScenarioManager.desparkDefeated(this);
    }

    private void claimChalkHomeIfStandingOnMarker() {
        if (this.hasChalkHome() || !(this.method_73183() instanceof class_3218 level)) {
            return;
        }

        class_2338 pos = this.method_24515();
        // Standing on a CHALK_MARKER block claims that block as home; an existing home is never
        // replaced this way.
        if (level.method_8320(pos).method_27852(ModBlocks.CHALK_MARKER)) {
            this.setChalkHome(pos);
        }
    }

    private void tickHomeReturn() {
        // Runs only with a home, no target and method_18411 false, and then only every 20 ticks.
        if (!this.hasChalkHome() || this.method_5968() != null || this.method_18411()) {
            return;
        }

        if (this.field_6012 % HOME_RETURN_INTERVAL != 0) {
            return;
        }

        class_2338 home = this.method_18412();
        // Targets the center of the home block horizontally at speed 0.8.
        this.method_5942().method_6337(
                home.method_10263() + 0.5D,
                home.method_10264(),
                home.method_10260() + 0.5D,
                0.8D
        );
    }

    private void tickMerchantOpenedDoors() {
        if (this.merchantOpenedDoors.isEmpty()) {
            return;
        }

        Iterator<Map.Entry<class_2338, Integer>> iterator = this.merchantOpenedDoors.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<class_2338, Integer> entry = iterator.next();
            class_2338 pos = entry.getKey();
            // Each tick lowers the countdown. At zero the door is closed and forgotten, or retried
            // after 10 ticks if blocked: 30 ticks after opening a blocked door, the next try comes
            // at 40.
            int ticks = entry.getValue() - 1;

            if (ticks > 0) {
                entry.setValue(ticks);
                continue;
            }

            if (this.closeMerchantOpenedDoor(pos)) {
                iterator.remove();
            } else {
                entry.setValue(MERCHANT_DOOR_RETRY_CLOSE_TICKS);
            }
        }
    }

    private boolean closeMerchantOpenedDoor(class_2338 pos) {
        class_2680 state = this.method_73183().method_8320(pos);
        if (!state.method_26164(class_3481.field_15494)
                || !(state.method_26204() instanceof class_2323 door)
                || !state.method_28498(class_2741.field_12537)) {
            // Returns true, so the entry is forgotten, when the block is no longer a door or lacks
            // the property; only a blocked doorway returns false.
            return true;
        }

        // An already-closed door needs no action and is dropped.
        if (!state.method_11654(class_2741.field_12537)) {
            return true;
        }

        if (!this.isDoorwayClear(pos)) {
            return false;
        }

        door.method_10033(this, this.method_73183(), state, pos, false);
        return true;
    }

    private boolean isDoorwayClear(class_2338 pos) {
        // The door block box widened by 0.15 horizontally; the merchant's own box overlapping it
        // counts as blocked.
        class_238 doorway = new class_238(pos).method_1009(0.15D, 0.0D, 0.15D);
        if (this.method_5829().method_994(doorway)) {
            return false;
        }

        // Any other entity in the box passing method_5805 and not method_7325 also blocks closing.
        return this.method_73183().method_8333(this, doorway, entity -> entity.method_5805() && !entity.method_7325()).isEmpty();
    }

    private void tickNaturalThreatAttraction() {
        // Scans every 40 ticks only, to limit the entity search.
        if (this.field_6012 % NATURAL_THREAT_SCAN_INTERVAL != 0) {
            return;
        }
        if (!(this.method_73183() instanceof class_3218 level)) {
            return;
        }

        class_238 area = this.method_5829().method_1009(24.0D, 8.0D, 24.0D);
        // Mobs within 24 blocks horizontally and 8 vertically that have no target and are natural
        // hostiles are candidates.
        for (class_1308 mob : level.method_8390(class_1308.class, area, candidate ->
                candidate.method_5805()
                        && candidate.method_5968() == null
                        && this.canBeNaturallyTargetedBy(candidate)
        )) {
            // A candidate is pointed at the merchant only when method_6057(this) is true, so the
            // merchant lures threats toward itself.
            if (mob.method_6057(this)) {
                mob.method_5980(this);
            }
        }
    }

    private void tickSpecialCombatBehavior() {
        // Cooldowns drop one per tick that reaches here, which excludes ticks skipped by the
        // interaction pause.
        if (this.stompCooldown > 0) this.stompCooldown--;
        if (this.silverquillFlightCooldown > 0) this.silverquillFlightCooldown--;
        if (this.batAssistCooldown > 0) this.batAssistCooldown--;

        MerchantCombatStyle style = this.getCombatStyle();
        if (style == MerchantCombatStyle.LOREHOLD_GIANT) {
            this.tickLoreholdStomp();
        } else if (style == MerchantCombatStyle.SILVERQUILL) {
            this.tickSilverquillThreatFlight();
        } else if (style == MerchantCombatStyle.SWORD && this.getNaturalTargetProfile() == MerchantNaturalTargetProfile.VAMPIRE) {
            this.tickVampireBatAssist();
        }
    }

    private void tickLoreholdStomp() {
        class_1309 target = this.method_5968();
        if (!(this.method_73183() instanceof class_3218 level)
                || target == null
                || this.stompCooldown > 0
                || !this.canAttackMerchantTarget(target)
                || this.method_5858(target) > 25.0D) {
            // Stomps only against an attackable target within 5 blocks (25) once the cooldown is
            // spent.
            return;
        }

        // 80 ticks between stomps.
        this.stompCooldown = 80;
        this.method_6104(class_1268.field_5808);
        level.method_43128(
                null,
                this.method_23317(),
                this.method_23318(),
                this.method_23321(),
                class_3417.field_49924,
                class_3419.field_15254,
                1.0F,
                0.75F
        );
        level.method_65096(
                class_2398.field_11236,
                this.method_23317(),
                this.method_23318() + 0.15D,
                this.method_23321(),
                10,
                2.4D,
                0.05D,
                2.4D,
                0.02D
        );

        class_238 area = this.method_5829().method_1009(4.5D, 1.5D, 4.5D);
        // Hits every attackable living entity in the box, 12 damage to the target and 8 to others,
        // then pushes each 0.6 horizontally away and 0.25 up; entities at the exact center are not
        // pushed.
        for (class_1309 nearby : level.method_8390(class_1309.class, area, this::canAttackMerchantTarget)) {
            nearby.method_64397(level, this.method_48923().method_61398(this), nearby == target ? 12.0F : 8.0F);
            class_243 push = nearby.method_73189().method_1020(this.method_73189());
            if (push.method_1027() > 1.0E-4D) {
                class_243 normalized = push.method_1029().method_1021(0.6D);
                nearby.method_5762(normalized.field_1352, 0.25D, normalized.field_1350);
            }
        }
    }

    private void tickSilverquillThreatFlight() {
        class_1309 target = this.method_5968();
        // Jumps only against an attackable target within 6 blocks (36), with a 70-tick cooldown.
        if (target == null
                || this.silverquillFlightCooldown > 0
                || !this.canAttackMerchantTarget(target)
                || this.method_5858(target) > 36.0D) {
            return;
        }

        this.silverquillFlightCooldown = 70;
        class_243 current = this.method_18798();
        // Horizontal speed is cut to 35% while vertical speed rises to at least 0.72, giving a
        // mostly upward leap.
        this.method_18800(current.field_1352 * 0.35D, Math.max(current.field_1351, 0.72D), current.field_1350 * 0.35D);
        this.field_6037 = true;
        if (this.method_73183() instanceof class_3218 level) {
            level.method_65096(
                    class_2398.field_11203,
                    this.method_23317(),
                    this.method_23318() + 0.25D,
                    this.method_23321(),
                    12,
                    0.35D,
                    0.15D,
                    0.35D,
                    0.02D
            );
        }
    }

    private void tickVampireBatAssist() {
        class_1309 target = this.method_5968();
        if (!(this.method_73183() instanceof class_3218 level) || target == null || this.batAssistCooldown > 0 || !this.canAttackMerchantTarget(target)) {
            return;
        }

        // Every 35 ticks, each live bat within the 14-by-8 box and within 14 blocks of the target
        // deals 1 damage. field_6008 is reset before each hit, so three bats deal 3.
        this.batAssistCooldown = 35;
        class_238 area = this.method_5829().method_1009(14.0D, 8.0D, 14.0D);
        for (class_1420 bat : level.method_8390(class_1420.class, area, class_1309::method_5805)) {
            if (bat.method_5858(target) <= 14.0D * 14.0D) {
                target.field_6008 = 0;
                target.method_64397(level, this.method_48923().method_48812(this), 1.0F);
                level.method_65096(
                        class_2398.field_11251,
                        bat.method_23317(),
                        bat.method_23318() + 0.2D,
                        bat.method_23321(),
                        4,
                        0.12D,
                        0.12D,
                        0.12D,
                        0.01D
                );
            }
        }
    }

    private void afterMerchantDamagedBy(class_3218 level, class_1309 attacker) {
        // Only DUAL_DAGGER dodges after being hit.
        if (this.getCombatStyle() != MerchantCombatStyle.DUAL_DAGGER) {
            return;
        }

        class_243 away = this.method_73189().method_1020(attacker.method_73189());
        // An attacker at the same spot gives no direction, so a random horizontal one is used
        // before normalizing.
        if (away.method_1027() < 1.0E-4D) {
            away = new class_243(this.field_5974.method_43058() - 0.5D, 0.0D, this.field_5974.method_43058() - 0.5D);
        }
        // The dodge is 0.45 along the direction away from the attacker plus 0.12 upward.
        class_243 dodge = away.method_1029().method_1021(0.45D);
        this.method_5762(dodge.field_1352, 0.12D, dodge.field_1350);
        level.method_65096(
                class_2398.field_11204,
                this.method_23317(),
                this.method_23318() + 0.2D,
                this.method_23321(),
                6,
                0.2D,
                0.08D,
                0.2D,
                0.01D
        );
    }

    private void performWitherbloomAttack(class_3218 level, class_1309 target, double distanceSqr) {
        // At 8 blocks or less (64) a potion projectile is thrown; farther away an arrow is shot.
        if (distanceSqr <= 64.0D) {
            this.fireMerchantProjectile(
                    level,
                    target,
                    MerchantProjectileEntity.Kind.POTION,
                    new class_1799(class_1802.field_8436),
                    6.0F,
                    1.5F,
                    1.05F,
                    3.0F,
                    class_3417.field_15067,
                    0.8F,
                    0.95F
            );
        } else {
            this.fireArrowProjectile(
                    level,
                    target,
                    new class_1799(class_1802.field_8087),
                    this.method_6047().method_7960() ? new class_1799(class_1802.field_8102) : this.method_6047(),
                    4.5F,
                    1.5F,
                    3.0F,
                    class_3417.field_14600,
                    0.75F,
                    1.0F
            );
        }
    }

    private void performPrismariFireBurst(class_3218 level, class_1309 target) {
        this.fireMerchantProjectile(
                level,
                target,
                MerchantProjectileEntity.Kind.FIRE,
                new class_1799(class_1802.field_8814),
                7.0F,
                2.25F,
                1.2F,
                1.5F,
                class_3417.field_14970,
                0.85F,
                0.95F
        );
    }

    private void performLoreholdRockThrow(class_3218 level, class_1309 target) {
        this.fireMerchantProjectile(
                level,
                target,
                MerchantProjectileEntity.Kind.ROCK,
                new class_1799(class_1802.field_20412),
                8.0F,
                3.0F,
                0.9F,
                4.0F,
                class_3417.field_14649,
                0.85F,
                0.7F
        );
    }

    private void performStaffPulse(class_3218 level, class_1309 target) {
        this.fireMerchantProjectile(
                level,
                target,
                MerchantProjectileEntity.Kind.CLERIC_MAGIC,
                class_1799.field_8037,
                5.0F,
                0.0F,
                1.15F,
                2.0F,
                class_3417.field_14858,
                0.65F,
                1.15F
        );
    }

    private void performShaperPulse(class_3218 level, class_1309 target) {
        this.fireMerchantProjectile(
                level,
                target,
                MerchantProjectileEntity.Kind.MAGIC,
                new class_1799(class_1802.field_8662),
                5.5F,
                0.0F,
                1.15F,
                2.0F,
                class_3417.field_14858,
                0.7F,
                0.8F
        );
    }

    private void fireArrowProjectile(class_3218 level, class_1309 target, class_1799 arrowStack, class_1799 weaponStack,
                                     float baseDamage, float velocity, float inaccuracy, class_3414 sound,
                                     float volume, float pitch) {
        this.method_6104(class_1268.field_5808);
        class_1667 arrow = new class_1667(level, this, arrowStack, weaponStack);
        // Sets field_7572 to field_7592 on each arrow shot here.
        arrow.field_7572 = class_1665.class_1666.field_7592;
        arrow.method_7438(baseDamage);
        this.shootProjectileAtTarget(arrow, target, velocity, inaccuracy, 0.14D);
        level.method_8649(arrow);
        level.method_43128(null, this.method_23317(), this.method_23318(), this.method_23321(), sound, class_3419.field_15254, volume, pitch);
    }

    private void fireMerchantProjectile(class_3218 level, class_1309 target, MerchantProjectileEntity.Kind kind,
                                        class_1799 displayItem, float damage, float radius,
                                        float velocity, float inaccuracy, class_3414 sound,
                                        float volume, float pitch) {
        this.method_6104(class_1268.field_5808);
        MerchantProjectileEntity projectile = new MerchantProjectileEntity(level, this, kind, displayItem, damage, radius);
        // Rocks aim with a 0.18 arc factor, other merchant projectiles with 0.04.
        this.shootProjectileAtTarget(projectile, target, velocity, inaccuracy, kind == MerchantProjectileEntity.Kind.ROCK ? 0.18D : 0.04D);
        level.method_8649(projectile);
        level.method_43128(null, this.method_23317(), this.method_23318(), this.method_23321(), sound, class_3419.field_15254, volume, pitch);
    }

    private void shootProjectileAtTarget(class_1676 projectile, class_1309 target, float velocity, float inaccuracy, double arcFactor) {
        double dx = target.method_23317() - projectile.method_23317();
        double dz = target.method_23321() - projectile.method_23321();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // Aims at 55% of target height plus the horizontal distance times the arc factor. An arrow
        // at 20 blocks with 0.14 aims 2.8 blocks higher to offset the drop.
        double dy = target.method_23323(0.55D) - projectile.method_23318() + horizontal * arcFactor;
        projectile.method_7485(dx, dy, dz, velocity, inaccuracy);
    }

    private void directRangedStrike(class_3218 level, class_1309 target, float damage, class_1282 damageSource,
                                    class_2394 particle, class_3414 sound, float volume, float pitch) {
        this.method_6104(class_1268.field_5808);
        level.method_43128(null, this.method_23317(), this.method_23318(), this.method_23321(), sound, class_3419.field_15254, volume, pitch);
        level.method_65096(
                particle,
                target.method_23317(),
                target.method_23318() + target.method_17682() * 0.55D,
                target.method_23321(),
                12,
                0.25D,
                0.3D,
                0.25D,
                0.02D
        );
        target.method_64397(level, damageSource, damage);
    }

    public class_1269 method_5992(class_1657 player, class_1268 hand) {
        // When method_8608 reports true this returns field_5812 without touching quests or
        // screens.
        if (this.method_73183().method_8608()) {
            return class_1269.field_5812;
        }

        if (player instanceof class_3222 serverPlayer) {
            this.playMerchantReactionSound();
            // A sneaking player always gets the screen, skipping quest turn-in.
            if (player.method_5715()) {
                MerchantState state = buildMerchantState(serverPlayer);
                player.method_17355(MerchantScreenOpener.openData(this.method_5628(), this.getPlaneId(), this.getMerchantId(), state));
                return class_1269.field_21466;
            }
            class_1799 held = serverPlayer.method_5998(hand);
            boolean canHeldTurnIn = MerchantQuestTurnInService.canTurnInFromHeldItem(serverPlayer, this.getPlaneId(), held);
            // When the held item allows a turn-in and at least one quest is turned in, the screen
            // is not opened; otherwise the screen opens as usual.
            if (canHeldTurnIn) {
                int turnedIn = MerchantQuestTurnInService.turnInAllReadyForMerchant(serverPlayer, this);
                if (turnedIn > 0) {
                    return class_1269.field_21466;
                }
            }
            MerchantState state = buildMerchantState(serverPlayer);
            player.method_17355(MerchantScreenOpener.openData(this.method_5628(), this.getPlaneId(), this.getMerchantId(), state));
            return class_1269.field_21466;
        }
        return class_1269.field_21466;
    }

    private void playMerchantReactionSound() {
        class_3414 reactionSound = this.getMerchantReactionSound();
        // Merchant ids without a voice play nothing.
        if (reactionSound == null) {
            return;
        }

        this.method_73183().method_43128(
                null,
                this.method_23317(),
                this.method_23318(),
                this.method_23321(),
                reactionSound,
                this.method_5634(),
                1.0F,
                1.0F
        );
    }

    private class_3414 getMerchantReactionSound() {
        // Null for unlisted ids, which makes the sound overrides fall back to the inherited
        // sounds.
        return switch (MerchantServices.normalizeMerchantId(this.getMerchantId())) {
            case CLERIC_MERCHANT_ID, EXPLORER_MERCHANT_ID, INVENTOR_MERCHANT_ID, LOREHOLD_MERCHANT_ID, PRISMARI_MERCHANT_ID ->
                    ModSounds.MERCHANT_FEMALE_REACTION;
            case AETHER_ENGINEER_MERCHANT_ID, ARTIFICER_MERCHANT_ID, DELVER_MERCHANT_ID, HUNTER_MERCHANT_ID, QUANDRIX_MERCHANT_ID, SILVERQUILL_MERCHANT_ID, VAMPIRE_MERCHANT_ID, WEREWOLF_MERCHANT_ID, WITHERBLOOM_MERCHANT_ID ->
                    ModSounds.MERCHANT_MALE_REACTION;
            default -> null;
        };
    }

    @Override
    public class_1799 method_31480() {
        class_1792 spawnEgg = ModItems.getMerchantSpawnEgg(this.getMerchantId());
        // Falls back to the inherited stack when no spawn egg exists for this merchant id.
        return spawnEgg == null ? super.method_31480() : new class_1799(spawnEgg);
    }

    @Override
    protected void method_5652(class_11372 view) {
        super.method_5652(view);
        view.method_71469(NBT_PLANE, this.getPlaneId());
        view.method_71469(NBT_MERCHANT, this.getMerchantId());
        view.method_71469(NBT_INSTANCE_ID, this.getMerchantInstanceId());
        view.method_71466(NBT_SEED, this.getMerchantSeed());
        view.method_71469(NBT_FORCED_TIER, this.getForcedTier());
        view.method_71469(NBT_TRADE_USES, this.serializeTradeUses());
        view.method_71469(NBT_COMPLETED_QUESTS, this.serializeCompletedQuestKeys());
        view.method_71469(NBT_SCENARIO_LIFECYCLE, this.scenarioLifecycle);
        view.method_71472(NBT_PERSISTENT_MERCHANT, this.persistentMerchant);
        view.method_71465(NBT_TIMED_DESPAWN_REMAINING, this.timedDespawnRemainingTicks);
        view.method_71465(NBT_TIMED_DESPAWN_TOTAL, this.timedDespawnTotalTicks);
        view.method_71472(NBT_CHALK_HOME, this.chalkHome);
        // Approach state is written only while an approach is active, so loading without it clears
        // any approach.
        if (this.initialApproachPlayerId != null && this.initialApproachTicksRemaining > 0) {
            view.method_71469(NBT_APPROACH_PLAYER, this.initialApproachPlayerId.toString());
            view.method_71465(NBT_APPROACH_TICKS, this.initialApproachTicksRemaining);
        }
    }

    @Override
    protected void method_5749(class_11368 view) {
        super.method_5749(view);
        // Current fields act as read defaults, and setIdentity reapplies name, scale and combat
        // setup from the loaded ids.
        this.setIdentity(
                view.method_71428(NBT_PLANE, this.planeId),
                view.method_71428(NBT_MERCHANT, this.merchantId)
        );
        this.merchantInstanceId = view.method_71428(NBT_INSTANCE_ID, this.merchantInstanceId);
        this.merchantSeed = view.method_71425(NBT_SEED, this.merchantSeed);
        this.forcedTier = view.method_71428(NBT_FORCED_TIER, "");
        this.scenarioLifecycle = view.method_71428(NBT_SCENARIO_LIFECYCLE, LIFECYCLE_PERSISTENT);
        // When the flag is missing it is inferred from the lifecycle string.
        this.persistentMerchant = view.method_71433(NBT_PERSISTENT_MERCHANT, !LIFECYCLE_TIMED.equalsIgnoreCase(this.scenarioLifecycle));
        this.timedDespawnRemainingTicks = Math.max(0, view.method_71424(NBT_TIMED_DESPAWN_REMAINING, this.timedDespawnRemainingTicks));
        this.timedDespawnTotalTicks = Math.max(0, view.method_71424(NBT_TIMED_DESPAWN_TOTAL, this.timedDespawnTotalTicks));
        // Without a saved flag, chalkHome defaults to method_18410.
        this.chalkHome = view.method_71433(NBT_CHALK_HOME, this.method_18410());
        String approachPlayer = view.method_71428(NBT_APPROACH_PLAYER, "");
        if (!approachPlayer.isBlank()) {
            try {
                this.initialApproachPlayerId = UUID.fromString(approachPlayer);
                this.initialApproachTicksRemaining = Math.max(0, view.method_71424(NBT_APPROACH_TICKS, 0));
                if (this.initialApproachTicksRemaining <= 0) {
                    this.clearInitialPlayerApproach();
                }
            } catch (IllegalArgumentException ignored) {
                this.clearInitialPlayerApproach();
            }
        } else {
            this.clearInitialPlayerApproach();
        }
        // Normalizes lifecycle last: non-timed merchants go through markPersistentMerchant, which
        // zeroes both timers just read.
        if (!LIFECYCLE_TIMED.equalsIgnoreCase(this.scenarioLifecycle)) {
            this.markPersistentMerchant();
        } else {
            this.persistentMerchant = false;
        }
        // Maps are cleared before parsing so loaded data replaces, not merges with, current state.
        this.tradeUses.clear();
        this.deserializeTradeUses(view.method_71428(NBT_TRADE_USES, ""));
        this.completedQuestKeys.clear();
        this.deserializeCompletedQuestKeys(view.method_71428(NBT_COMPLETED_QUESTS, ""));
    }

    private String serializeTradeUses() {
        if (this.tradeUses.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Integer> entry : this.tradeUses.entrySet()) {
            if (sb.length() > 0) {
                sb.append(';');
            }
            // Entries use "escapedKey=count" joined by ';'; trade "a=b" with 3 uses is written as
            // "a\=b=3".
            sb.append(escape(entry.getKey())).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    private void deserializeTradeUses(String raw) {
        if (raw == null || raw.isBlank()) {
            return;
        }
        String[] entries = raw.split(";");
        for (String entry : entries) {
            if (entry == null || entry.isBlank()) {
                continue;
            }
            // Splitting at the last '=' keeps escaped '=' signs in the key; an entry with no key
            // or no value is skipped.
            int eq = entry.lastIndexOf('=');
            if (eq <= 0 || eq >= entry.length() - 1) {
                continue;
            }
            String key = unescape(entry.substring(0, eq));
            String valuePart = entry.substring(eq + 1);
            try {
                int value = Integer.parseInt(valuePart);
                // Non-numeric counts are skipped and negative ones stored as 0.
                this.tradeUses.put(key, Math.max(0, value));
            } catch (NumberFormatException ignored) {
            }
        }
    }

    private String serializeCompletedQuestKeys() {
        if (this.completedQuestKeys.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String key : this.completedQuestKeys) {
            // Blank keys are skipped so the output never contains empty entries.
            if (key == null || key.isBlank()) {
                continue;
            }
            if (!sb.isEmpty()) {
                sb.append(';');
            }
            sb.append(escape(key));
        }
        return sb.toString();
    }

    private void deserializeCompletedQuestKeys(String raw) {
        if (raw == null || raw.isBlank()) {
            return;
        }
        String[] entries = raw.split(";");
        for (String entry : entries) {
            if (entry == null || entry.isBlank()) {
                continue;
            }
            String key = unescape(entry);
            // Keys that unescape to blank are dropped.
            if (!key.isBlank()) {
                this.completedQuestKeys.add(key);
            }
        }
    }

    private static String completedQuestKey(UUID playerId, String questId) {
        if (playerId == null || questId == null || questId.isBlank()) {
            return "";
        }
        // A player UUID and quest id joined by '|', for example "<uuid>|harvest".
        return playerId + "|" + questId;
    }

    private static String escape(String text) {
        // Backslashes are escaped first so the backslashes added for ';' and '=' are not doubled.
        return text.replace("\\", "\\\\").replace(";", "\\;").replace("=", "\\=");
    }

    private static String unescape(String text) {
        StringBuilder out = new StringBuilder();
        boolean escaping = false;
        // A backslash is dropped and the next character is kept as is; "a\;b" gives "a;b".
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (escaping) {
                out.append(c);
                escaping = false;
                continue;
            }
            if (c == '\\') {
                escaping = true;
                continue;
            }
            out.append(c);
        }
        // A trailing lone backslash is kept instead of being lost.
        if (escaping) {
            out.append('\\');
        }
        return out.toString();
    }
}
