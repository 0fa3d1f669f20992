/*
 * Builds the MerchantState snapshot a merchant screen shows to one player, combining the
 * merchant's config definition, the player's reputation view and per-spawn data from a
 * MerchantStateSource such as the seed, trade use counts and despawn timers. After the tier is
 * known, two Random streams are derived from the merchant seed. One feeds every trade pool builder
 * in a fixed order and the other feeds quest selection, so draws follow the seed rather than each
 * call. Trade pools are filtered by tier, sampled down to configured counts and caps, and turned
 * into rows with rolled counts, prices and use limits. The selling and buying rows are then
 * interleaved so buying rows are spread among selling rows. Item ids, tags, potions and registry
 * keys that fail to resolve become empty stacks or are left unapplied, with parse exceptions
 * caught locally.
 */
package com.welratec.merchants_spark.ui;

import com.welratec.merchants_spark.config.ItemStackSpec;
import com.welratec.merchants_spark.config.MerchantConfigManager;
import com.welratec.merchants_spark.config.MerchantDefinition;
import com.welratec.merchants_spark.merchant.enchant.MerchantEnchantmentTradeHelper;
import com.welratec.merchants_spark.quest.MerchantQuestTurnInService;
import com.welratec.merchants_spark.quest.MultiplayerQuestTokenService;
import com.welratec.merchants_spark.quest.PlayerQuestLookup;
import com.welratec.merchants_spark.quest.QuestStackData;
import com.welratec.merchants_spark.quest.QuestTiming;
import com.welratec.merchants_spark.reputation.MerchantReputationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.class_10129;
import net.minecraft.class_10710;
import net.minecraft.class_1535;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1842;
import net.minecraft.class_1844;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_5819;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_7444;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9284;
import net.minecraft.class_9334;

/**
 * Holds only static helpers; the private constructor keeps it from being instantiated.
 */
public final class MerchantStateBuilder {
    private MerchantStateBuilder() {}

    /**
     * Produces the full state for one player viewing one merchant. The config is looked up by the
     * source's merchant id, and everything after that depends on the definition, so a missing
     * config short-circuits to a placeholder. Trade rows are built before quest rows, but each
     * uses its own seeded Random, so the order between them does not change either result.
     */
    public static MerchantState buildState(class_3222 player, MerchantStateSource source) {
        String planeId = source.getPlaneId();
        String merchantId = source.getMerchantId();
        MerchantDefinition def = MerchantConfigManager.get(merchantId);
        if (def == null) {
            // Placeholder for an unknown merchant id: STRANGER tier, zero progress out of 1, no
            // quests, and a single disabled row whose output stack is renamed to say which
            // merchant id had no config, so the screen still opens with an explanation.
            return new MerchantState(
                    merchantId,
                    planeId,
                    0,
                    "STRANGER",
                    0,
                    1,
                    "",
                    false,
                    List.of(new MerchantState.TradeRow(
                            "missing_config",
                            class_1799.field_8037,
                            class_1799.field_8037,
                            class_1799.field_8037,
                            named(new class_1799(class_1802.field_8077), "Missing config for " + merchantId),
                            0,
                            1,
                            true,
                            ""
                    )),
                    List.of(),
                    false,
                    source.isScenarioPersistent(),
                    source.getDespawnRemainingTicks(),
                    source.getDespawnTotalTicks()
            );
        }

        // The source's forced tier is handed to the reputation manager, and the tier it reports
        // drives every tier filter below.
        MerchantReputationManager.View reputation = MerchantReputationManager.view(player, merchantId, def, source.getForcedTier());
        int rep = reputation.progress();
        String tier = reputation.tier();
        long baseSeed = source.getMerchantSeed();

        // Trades and quests get separate streams. The quest seed is the base seed XORed with a
        // fixed constant, so it differs from the trade seed. If both shared one stream, adding or
        // removing a trade entry would change how many numbers were consumed before quests and
        // reshuffle the quest list.
        Random tradeRng = new Random(baseSeed);
        Random questRng = new Random(baseSeed ^ 0x9E3779B97F4A7C15L);

        List<MerchantState.TradeRow> rows = buildTradeRows(player, def, tier, tradeRng, source);
        List<MerchantState.QuestRow> questRows = buildQuestRows(player, def, tier, planeId, merchantId, source, questRng);

        // rep and the progress argument are both filled from reputation.progress(). The
        // ready-to-turn-in flag is computed from the player and plane id only, without the
        // merchant id.
        return new MerchantState(
                merchantId,
                planeId,
                rep,
                tier,
                reputation.progress(),
                reputation.maxProgress(),
                reputation.nextTier(),
                reputation.promotionPending(),
                rows,
                questRows,
                MerchantQuestTurnInService.hasAnyReadyForPlane(player, planeId),
                source.isScenarioPersistent(),
                source.getDespawnRemainingTicks(),
                source.getDespawnTotalTicks()
        );
    }

    /**
     * Maps an optional forced tier to a configured tier name. Matching is trimmed and
     * case-insensitive and returns the configured spelling, e.g. forced " familiar " with tiers
     * [STRANGER, FAMILIAR] gives "FAMILIAR". A forced name not in the list is returned trimmed and
     * upper-cased. Without a forced tier resolveTierStub decides, and rep is not consulted there.
     */
    private static String resolveTier(MerchantDefinition def, int rep, String forcedTier) {
        if (forcedTier != null && !forcedTier.isBlank()) {
            String normalized = forcedTier.trim();
            if (def.reputation != null && def.reputation.tiers != null) {
                for (String tier : def.reputation.tiers) {
                    if (tier != null && tier.equalsIgnoreCase(normalized)) {
                        return tier;
                    }
                }
            }
            return normalized.toUpperCase();
        }
        return resolveTierStub(def, rep);
    }

    /**
     * All four pool builders share rng and run in this fixed order, so each one's picks depend on
     * how many numbers the earlier ones drew. Reordering these calls, or adding draws in one,
     * changes the rows rolled by the later ones for the same seed. Selling rows keep their group
     * order (always, relics, unlocked), while buying rows stay in a separate list for mixing.
     */
    private static List<MerchantState.TradeRow> buildTradeRows(class_3222 player, MerchantDefinition def, String currentTier, Random rng, MerchantStateSource source) {
        int maxVisible = resolveVisibleTradeCap(def);
        List<MerchantState.TradeRow> alwaysRows = buildAlwaysSupplyRows(player, def, currentTier, rng, source);
        List<MerchantState.TradeRow> relicRows = buildRelicRows(player, def, currentTier, rng, source);
        List<MerchantState.TradeRow> unlockedRows = buildUnlockedSupplyRows(player, def, currentTier, rng, source);
        List<MerchantState.TradeRow> buyingRows = buildBuyingRows(player, def, currentTier, rng, source);
        List<MerchantState.TradeRow> sellingRows = new ArrayList<>(alwaysRows.size() + relicRows.size() + unlockedRows.size());
        sellingRows.addAll(alwaysRows);
        sellingRows.addAll(relicRows);
        sellingRows.addAll(unlockedRows);
        return mixTradeRows(sellingRows, buyingRows, maxVisible);
    }

    /**
     * Appends rows in order until out reaches maxVisible. Rows already in out count toward the
     * cap, and rows past it are dropped.
     */
    private static void addUntilTradeFull(List<MerchantState.TradeRow> out, List<MerchantState.TradeRow> source, int maxVisible) {
        for (MerchantState.TradeRow row : source) {
            if (out.size() >= maxVisible) {
                break;
            }
            out.add(row);
        }
    }

    /**
     * Fits selling and buying rows into maxVisible slots. If only one kind exists it is taken in
     * order up to the cap. Otherwise buying rows are reserved first but never all the slots, so at
     * least one selling row stays visible, and selling rows fill what is left. The cut always
     * keeps each list's leading rows.
     */
    private static List<MerchantState.TradeRow> mixTradeRows(List<MerchantState.TradeRow> sellingRows, List<MerchantState.TradeRow> buyingRows, int maxVisible) {
        if (maxVisible <= 0) {
            return List.of();
        }
        if (buyingRows.isEmpty()) {
            List<MerchantState.TradeRow> result = new ArrayList<>();
            addUntilTradeFull(result, sellingRows, maxVisible);
            return result;
        }
        if (sellingRows.isEmpty()) {
            List<MerchantState.TradeRow> result = new ArrayList<>();
            addUntilTradeFull(result, buyingRows, maxVisible);
            return result;
        }

        // Example with maxVisible 3, 10 selling and 5 buying rows: buying reserves min(5, 3) = 3,
        // which equals the cap, so it drops to 2, and selling gets min(10, 3 - 2) = 1.
        int reservedBuyRows = Math.min(buyingRows.size(), maxVisible);
        if (!sellingRows.isEmpty() && reservedBuyRows >= maxVisible) {
            reservedBuyRows = maxVisible - 1;
        }
        int reservedSellRows = Math.min(sellingRows.size(), maxVisible - reservedBuyRows);
        if (reservedSellRows == 0 && !sellingRows.isEmpty()) {
            reservedSellRows = 1;
            reservedBuyRows = Math.min(buyingRows.size(), Math.max(0, maxVisible - reservedSellRows));
        }
        List<MerchantState.TradeRow> visibleSelling = sellingRows.subList(0, reservedSellRows);
        List<MerchantState.TradeRow> visibleBuying = buyingRows.subList(0, reservedBuyRows);
        List<MerchantState.TradeRow> mixed = new ArrayList<>(Math.min(maxVisible, visibleSelling.size() + visibleBuying.size()));
        int sellIndex = 0;
        int buyIndex = 0;
        // Each pass emits a burst of selling rows sized to spread the remaining sells evenly
        // around the remaining buys, then one buying row. With 5 sells and 2 buys, ceil(5/3) = 2
        // gives S S B, then ceil(3/2) = 2 gives S S B. No buys then remain, so the burst is
        // unbounded and the last S is added: S S B S S B S. Every pass adds at least one row while
        // either list has rows left, so the loop ends.
        while (mixed.size() < maxVisible && (sellIndex < visibleSelling.size() || buyIndex < visibleBuying.size())) {
            int remainingSells = visibleSelling.size() - sellIndex;
            int remainingBuys = visibleBuying.size() - buyIndex;
            int sellBurst = remainingBuys > 0
                    ? Math.max(1, (int) Math.ceil((double) remainingSells / (double) (remainingBuys + 1)))
                    : Integer.MAX_VALUE;
            for (int i = 0; i < sellBurst && sellIndex < visibleSelling.size() && mixed.size() < maxVisible; i++) {
                mixed.add(visibleSelling.get(sellIndex++));
            }
            if (buyIndex < visibleBuying.size() && mixed.size() < maxVisible) {
                mixed.add(visibleBuying.get(buyIndex++));
            }
        }
        return mixed;
    }

    /**
     * Visible trade cap: the configured visible_trades_target.max raised to at least 1, or 12 when
     * the rotation or the target is missing.
     */
    private static int resolveVisibleTradeCap(MerchantDefinition def) {
        if (def.rotation != null && def.rotation.visible_trades_target != null) {
            return Math.max(1, def.rotation.visible_trades_target.max);
        }
        return 12;
    }

    /**
     * Every always-listed survival good the current tier allows, in config order and with no count
     * or cap. Each row still draws from rng while being rolled, which shifts the later pools.
     */
    private static List<MerchantState.TradeRow> buildAlwaysSupplyRows(class_3222 player, MerchantDefinition def, String currentTier, Random rng, MerchantStateSource source) {
        List<MerchantState.TradeRow> rows = new ArrayList<>();
        if (def.trade_pools == null || def.trade_pools.survival_goods == null || def.trade_pools.survival_goods.always == null) {
            return rows;
        }
        for (MerchantDefinition.TradePools.TradeEntry entry : def.trade_pools.survival_goods.always) {
            if (!tradeAllowedForTier(def, currentTier, entry)) {
                continue;
            }
            rows.add(toTradeRow(player, entry, rng, source));
        }
        return rows;
    }

    /**
     * Unlocked survival goods. With selection increments configured, each unlocked tier
     * contributes its own quota through pickTieredTradeRows. Otherwise entries from every tier up
     * to the current one are pooled. The count is drawn from the survival_goods range, or is every
     * candidate without a draw when no range exists. It is then capped by the survival_goods pool
     * cap and the candidate count, and that many entries are sampled.
     */
    private static List<MerchantState.TradeRow> buildUnlockedSupplyRows(class_3222 player, MerchantDefinition def, String currentTier, Random rng, MerchantStateSource source) {
        List<MerchantDefinition.TradePools.TradeEntry> candidates = new ArrayList<>();
        if (def.trade_pools == null || def.trade_pools.survival_goods == null || def.trade_pools.survival_goods.unlock == null) {
            return List.of();
        }
        if (def.trade_pools.survival_goods.selection_increments != null && !def.trade_pools.survival_goods.selection_increments.isEmpty()) {
            return pickTieredTradeRows(player, def, currentTier, def.trade_pools.survival_goods.unlock, def.trade_pools.survival_goods.selection_increments, rng, source);
        }
        for (String tier : tiersUpTo(def, currentTier)) {
            List<MerchantDefinition.TradePools.TradeEntry> unlocked = def.trade_pools.survival_goods.unlock.get(tier);
            if (unlocked != null) {
                for (MerchantDefinition.TradePools.TradeEntry entry : unlocked) {
                    if (tradeAllowedForTier(def, currentTier, entry)) {
                        candidates.add(entry);
                    }
                }
            }
        }
        // Example: 6 candidates, a range of 2..4 rolling 4, and a pool cap of 3 give
        // clampPoolTarget(4, 3, 6) = 3 rows.
        int target = clampPoolTarget(
                pickCount(def.rotation == null ? null : (def.rotation.per_spawn_generation == null ? null : def.rotation.per_spawn_generation.survival_goods), rng, candidates.size()),
                poolCap(def, "survival_goods", candidates.size()),
                candidates.size()
        );
        return pickTradeRows(player, candidates, target, rng, source);
    }

    /**
     * Relics are chosen by id. Each tier up to the current one names relic ids in tier_filters,
     * and duplicates and blank ids are skipped, keeping first-seen order. The ids are then looked
     * up in the entries map, and ids with no entry, or whose entry needs a higher tier, are
     * dropped.
     */
    private static List<MerchantState.TradeRow> buildRelicRows(class_3222 player, MerchantDefinition def, String currentTier, Random rng, MerchantStateSource source) {
        if (def.trade_pools == null || def.trade_pools.relics == null) {
            return List.of();
        }
        List<String> relicIds = new ArrayList<>();
        if (def.trade_pools.relics.tier_filters != null) {
            for (String tier : tiersUpTo(def, currentTier)) {
                List<String> unlocked = def.trade_pools.relics.tier_filters.get(tier);
                if (unlocked == null) {
                    continue;
                }
                for (String id : unlocked) {
                    if (id != null && !id.isBlank() && !relicIds.contains(id)) {
                        relicIds.add(id);
                    }
                }
            }
        }
        List<MerchantDefinition.TradePools.TradeEntry> entries = new ArrayList<>();
        if (def.trade_pools.relics.entries != null) {
            for (String relicId : relicIds) {
                MerchantDefinition.TradePools.TradeEntry entry = def.trade_pools.relics.entries.get(relicId);
                if (entry != null && tradeAllowedForTier(def, currentTier, entry)) {
                    entries.add(entry);
                }
            }
        }
        // The desired relic count is per_spawn_generation.relics floored at 0, or every entry when
        // that section is absent. It is then capped by the smaller of the relics pool cap and
        // max_visible_relics, where a non-positive value adds no cap. Example: 5 entries, relics
        // 3, max_visible_relics 2 and no pool cap give min(5, 2) = 2, so clampPoolTarget(3, 2, 5)
        // = 2.
        int desired = def.rotation != null && def.rotation.per_spawn_generation != null
                ? Math.max(0, def.rotation.per_spawn_generation.relics)
                : entries.size();
        int capped = clampPoolTarget(
                desired,
                Math.min(
                        poolCap(def, "relics", entries.size()),
                        (def.rotation != null && def.rotation.caps != null) && def.rotation.caps.max_visible_relics > 0
                                ? def.rotation.caps.max_visible_relics
                                : entries.size()
                ),
                entries.size()
        );
        return pickTradeRows(player, entries, capped, rng, source);
    }

    /**
     * Buying rows, where the requested stack is the cost and the payout is the result. A tiered
     * setup, which needs both a non-empty unlock map and non-empty increments, replaces everything
     * below. Otherwise the result is all always entries, then a sample of the standard pool, then
     * optional prestige entries.
     */
    private static List<MerchantState.TradeRow> buildBuyingRows(class_3222 player, MerchantDefinition def, String currentTier, Random rng, MerchantStateSource source) {
        if (def.trade_pools == null || def.trade_pools.buying == null) {
            return List.of();
        }
        if (def.trade_pools.buying.unlock != null
                && !def.trade_pools.buying.unlock.isEmpty()
                && def.trade_pools.buying.selection_increments != null
                && !def.trade_pools.buying.selection_increments.isEmpty()) {
            return pickTieredBuyingRows(player, def, currentTier, def.trade_pools.buying.unlock, def.trade_pools.buying.selection_increments, rng, source);
        }
        List<MerchantState.TradeRow> rows = new ArrayList<>();
        // Trade ids of always entries are recorded so the same trade id is not offered again from
        // the standard pool; entries without an id are never excluded.
        List<String> includedTradeIds = new ArrayList<>();
        if (def.trade_pools.buying.always != null) {
            for (MerchantDefinition.TradePools.TradeEntry entry : def.trade_pools.buying.always) {
                if (isSupportedBuyingType(entry) && tradeAllowedForTier(def, currentTier, entry)) {
                    rows.add(toBuyingTradeRow(player, entry, rng, source));
                    if (entry.trade_id != null && !entry.trade_id.isBlank()) {
                        includedTradeIds.add(entry.trade_id);
                    }
                }
            }
        }
        List<MerchantDefinition.TradePools.TradeEntry> standard = new ArrayList<>();
        if (def.trade_pools.buying.accepted_all_tiers != null) {
            standard.addAll(def.trade_pools.buying.accepted_all_tiers);
        }
        // Familiar unlocks join the standard pool once the tier reaches FAMILIAR. tierAtLeast
        // returns true when FAMILIAR is not among the configured tiers, so in that case they are
        // always included.
        if (tierAtLeast(def, currentTier, "FAMILIAR") && def.trade_pools.buying.familiar_unlock != null) {
            standard.addAll(def.trade_pools.buying.familiar_unlock);
        }
        // Standard entries must have the buy_item type, be allowed for the tier, and not share a
        // trade id with an always row.
        List<MerchantDefinition.TradePools.TradeEntry> filteredStandard = standard.stream()
                .filter(MerchantStateBuilder::isSupportedBuyingType)
                .filter(entry -> tradeAllowedForTier(def, currentTier, entry))
                .filter(entry -> entry.trade_id == null || !includedTradeIds.contains(entry.trade_id))
                .toList();
        // The standard buying count is buy_slots floored at 0 when per_spawn_generation exists, or
        // the whole filtered pool otherwise. It is then capped by the buying pool cap and the pool
        // size.
        int buySlots = def.rotation != null && def.rotation.per_spawn_generation != null
                ? Math.max(0, def.rotation.per_spawn_generation.buy_slots)
                : filteredStandard.size();
        int standardTarget = clampPoolTarget(buySlots, poolCap(def, "buying", filteredStandard.size()), filteredStandard.size());
        rows.addAll(pickBuyingRows(player, filteredStandard, standardTarget, rng, source));

        // The prestige slot needs an enabled prestige_buy_slot and the tier named by
        // requires_tier; a blank or unknown requires_tier passes tierAtLeast.
        boolean allowPrestige = def.rotation != null
                && def.rotation.per_spawn_generation != null
                && def.rotation.per_spawn_generation.prestige_buy_slot != null
                && def.rotation.per_spawn_generation.prestige_buy_slot.enabled
                && tierAtLeast(def, currentTier, def.rotation.per_spawn_generation.prestige_buy_slot.requires_tier);
        if (allowPrestige && def.trade_pools.buying.trusted_prestige != null) {
            List<MerchantDefinition.TradePools.TradeEntry> prestigeCandidates = def.trade_pools.buying.trusted_prestige.stream()
                    .filter(MerchantStateBuilder::isSupportedBuyingType)
                    .filter(entry -> tradeAllowedForTier(def, currentTier, entry))
                    .toList();
            // The prestige count is prestige_buy_slot.count, capped by
            // caps.prestige_buys_per_spawn when that is positive, and by the number of candidates.
            int prestigeTarget = clampPoolTarget(
                    Math.max(0, def.rotation.per_spawn_generation.prestige_buy_slot.count),
                    (def.rotation != null && def.rotation.caps != null) && def.rotation.caps.prestige_buys_per_spawn > 0
                            ? def.rotation.caps.prestige_buys_per_spawn
                            : prestigeCandidates.size(),
                    prestigeCandidates.size()
            );
            rows.addAll(pickBuyingRows(player, prestigeCandidates, prestigeTarget, rng, source));
        }
        return rows;
    }

    /**
     * A null entry is never allowed; otherwise the entry's requires_tier is checked against the
     * current tier under tierAtLeast's lenient rules.
     */
    private static boolean tradeAllowedForTier(MerchantDefinition def, String currentTier, MerchantDefinition.TradePools.TradeEntry entry) {
        if (entry == null) {
            return false;
        }
        return tierAtLeast(def, currentTier, entry.requires_tier);
    }

    /**
     * Only entries whose type is exactly "buy_item" can become buying rows. A null entry or null
     * type is rejected before the switch, which would otherwise throw on a null string.
     */
    private static boolean isSupportedBuyingType(MerchantDefinition.TradePools.TradeEntry entry) {
        return entry != null
                && entry.type != null
                && switch (entry.type) {
                    case "buy_item" -> true;
                    default -> false;
                };
    }

    /**
     * Per-pool cap from rotation.pool_caps keyed by pool name, floored at 0. With no map or no key
     * the fallback is used. Callers pass the candidate count as fallback, so an unconfigured pool
     * is effectively uncapped, while a configured 0 hides the pool.
     */
    private static int poolCap(MerchantDefinition def, String poolKey, int fallback) {
        if (def.rotation == null || def.rotation.pool_caps == null) {
            return Math.max(0, fallback);
        }
        Integer configured = def.rotation.pool_caps.get(poolKey);
        return configured == null ? Math.max(0, fallback) : Math.max(0, configured);
    }

    /**
     * Smallest of desired, cap and available, never below 0: (5, 3, 2) gives 2 and (-1, 4, 4)
     * gives 0.
     */
    private static int clampPoolTarget(int desired, int cap, int available) {
        return Math.max(0, Math.min(Math.min(desired, cap), available));
    }

    /**
     * Uniform inclusive draw in [min, max], with min floored at 0 and max raised to min. Min 2,
     * max 4 gives nextInt(3) + 2, i.e. 2 to 4. Min 5, max 3 always gives 5 but still consumes one
     * draw. A null range returns the fallback without touching rng.
     */
    private static int pickCount(MerchantDefinition.Rotation.Range range, Random rng, int fallback) {
        if (range == null) {
            return Math.max(0, fallback);
        }
        int min = Math.max(0, range.min);
        int max = Math.max(min, range.max);
        return min + rng.nextInt(max - min + 1);
    }

    /**
     * Samples up to target distinct entries without replacement. The list is copied so config
     * order is untouched. The shuffle uses a fresh Random seeded from one rng.nextLong(), so it
     * always costs exactly one draw from the shared stream whatever the pool size; each converted
     * row then draws more.
     */
    private static List<MerchantState.TradeRow> pickTradeRows(class_3222 player, List<MerchantDefinition.TradePools.TradeEntry> entries, int target, Random rng, MerchantStateSource source) {
        if (entries.isEmpty() || target <= 0) {
            return List.of();
        }
        List<MerchantDefinition.TradePools.TradeEntry> shuffled = new ArrayList<>(entries);
        Collections.shuffle(shuffled, new Random(rng.nextLong()));
        List<MerchantState.TradeRow> rows = new ArrayList<>();
        for (int i = 0; i < shuffled.size() && rows.size() < target; i++) {
            rows.add(toTradeRow(player, shuffled.get(i), rng, source));
        }
        return rows;
    }

    /**
     * Per-tier quotas: for each tier up to the current one, that tier's list is filtered by each
     * entry's own requires_tier, and the configured increment picks that many. A missing increment
     * means all entries and a negative one means none. Example: with increments STRANGER 2 and
     * FAMILIAR 1 at tier FAMILIAR, up to two STRANGER entries are picked plus one FAMILIAR entry.
     */
    private static List<MerchantState.TradeRow> pickTieredTradeRows(
            class_3222 player,
            MerchantDefinition def,
            String currentTier,
            Map<String, List<MerchantDefinition.TradePools.TradeEntry>> entriesByTier,
            Map<String, Integer> selectionIncrements,
            Random rng,
            MerchantStateSource source
    ) {
        if (entriesByTier == null || entriesByTier.isEmpty()) {
            return List.of();
        }
        List<MerchantState.TradeRow> rows = new ArrayList<>();
        for (String tier : tiersUpTo(def, currentTier)) {
            List<MerchantDefinition.TradePools.TradeEntry> entries = entriesByTier.get(tier);
            if (entries == null || entries.isEmpty()) {
                continue;
            }
            List<MerchantDefinition.TradePools.TradeEntry> allowed = entries.stream()
                    .filter(entry -> tradeAllowedForTier(def, currentTier, entry))
                    .toList();
            Integer configuredIncrement = selectionIncrements == null ? null : selectionIncrements.get(tier);
            int target = configuredIncrement == null ? allowed.size() : Math.max(0, configuredIncrement);
            rows.addAll(pickTradeRows(player, allowed, Math.min(target, allowed.size()), rng, source));
        }
        return rows;
    }

    /**
     * Same sampling as pickTradeRows, but each chosen entry becomes a buying row.
     */
    private static List<MerchantState.TradeRow> pickBuyingRows(class_3222 player, List<MerchantDefinition.TradePools.TradeEntry> entries, int target, Random rng, MerchantStateSource source) {
        if (entries.isEmpty() || target <= 0) {
            return List.of();
        }
        List<MerchantDefinition.TradePools.TradeEntry> shuffled = new ArrayList<>(entries);
        Collections.shuffle(shuffled, new Random(rng.nextLong()));
        List<MerchantState.TradeRow> rows = new ArrayList<>();
        for (int i = 0; i < shuffled.size() && rows.size() < target; i++) {
            rows.add(toBuyingTradeRow(player, shuffled.get(i), rng, source));
        }
        return rows;
    }

    /**
     * Same per-tier quotas as pickTieredTradeRows, but entries are also restricted to the buy_item
     * type before counting, so unsupported entries never use up a tier's quota.
     */
    private static List<MerchantState.TradeRow> pickTieredBuyingRows(
            class_3222 player,
            MerchantDefinition def,
            String currentTier,
            Map<String, List<MerchantDefinition.TradePools.TradeEntry>> entriesByTier,
            Map<String, Integer> selectionIncrements,
            Random rng,
            MerchantStateSource source
    ) {
        if (entriesByTier == null || entriesByTier.isEmpty()) {
            return List.of();
        }
        List<MerchantState.TradeRow> rows = new ArrayList<>();
        for (String tier : tiersUpTo(def, currentTier)) {
            List<MerchantDefinition.TradePools.TradeEntry> entries = entriesByTier.get(tier);
            if (entries == null || entries.isEmpty()) {
                continue;
            }
            List<MerchantDefinition.TradePools.TradeEntry> allowed = entries.stream()
                    .filter(MerchantStateBuilder::isSupportedBuyingType)
                    .filter(entry -> tradeAllowedForTier(def, currentTier, entry))
                    .toList();
            Integer configuredIncrement = selectionIncrements == null ? null : selectionIncrements.get(tier);
            int target = configuredIncrement == null ? allowed.size() : Math.max(0, configuredIncrement);
            rows.addAll(pickBuyingRows(player, allowed, Math.min(target, allowed.size()), rng, source));
        }
        return rows;
    }

    /**
     * Collects quest rows from the three normal categories plus readiness trials, then uses rng to
     * choose what is shown. Normal rows stay even when locked, so they can be shown with their
     * lock note. Readiness trials are shown only when unlocked, and only through the random roll
     * below.
     */
    public static List<MerchantState.QuestRow> buildQuestRows(class_3222 player, MerchantDefinition def, String currentTier, String planeId, String merchantId, MerchantStateSource source, Random rng) {
        List<MerchantState.QuestRow> normal = new ArrayList<>();
        List<MerchantState.QuestRow> urgentCandidates = new ArrayList<>();
        if (def == null || def.quests == null || def.quests.categories == null) {
            return List.of();
        }

        addQuestCategory(normal, player, def, currentTier, planeId, merchantId, source, "preparation", def.quests.categories.preparation, false);
        addQuestCategory(normal, player, def, currentTier, planeId, merchantId, source, "combat", def.quests.categories.combat, false);
        addQuestCategory(normal, player, def, currentTier, planeId, merchantId, source, "cooperation", def.quests.categories.cooperation, false);
        // Keep readiness trials as urgent candidates outside the normal pool.
        addQuestCategory(urgentCandidates, player, def, currentTier, planeId, merchantId, source, "readiness_trial", def.quests.categories.readiness_trial, true);

        // The visible quest cap is max_visible when positive, otherwise room for every collected
        // row. With no quests at all that is 0, and the result stays empty.
        int maxVisible = def.quests.max_visible > 0 ? def.quests.max_visible : (normal.size() + urgentCandidates.size());
        List<MerchantState.QuestRow> result = new ArrayList<>();
        List<MerchantState.QuestRow> visibleNormal = new ArrayList<>(normal);
        List<MerchantState.QuestRow> availableUrgent = new ArrayList<>();
        for (MerchantState.QuestRow row : urgentCandidates) {
            if (!row.locked()) {
                availableUrgent.add(row);
            }
        }

        // Shuffling consumes rng in proportion to list length, so the number of normal rows
        // changes both the urgent pick and the roll that follows. The float is drawn only when an
        // unlocked urgent row exists, because the condition stops at the emptiness check.
        Collections.shuffle(visibleNormal, rng);
        Collections.shuffle(availableUrgent, rng);

        // Urgent readiness trials can randomly roll in, but they are not forced as a guaranteed top slot.
        if (!availableUrgent.isEmpty() && rng.nextFloat() < 0.35F && result.size() < maxVisible) {
            // An urgent row takes a slot that counts toward maxVisible, leaving one fewer slot for
            // normal quests.
            result.add(availableUrgent.getFirst());
        }

        addUntilFull(result, visibleNormal, maxVisible);
        return result;
    }

    /**
     * Same fill rule as addUntilTradeFull, applied to quest rows.
     */
    private static void addUntilFull(List<MerchantState.QuestRow> out, List<MerchantState.QuestRow> source, int maxVisible) {
        for (MerchantState.QuestRow row : source) {
            if (out.size() >= maxVisible) {
                return;
            }
            out.add(row);
        }
    }

    /**
     * Turns each quest spec of one category into a row carrying acceptance, readiness, completion,
     * lock state, timing and a note. A multiplayer quest the player has not accepted is left out
     * entirely when it is reported unavailable for the player. Accepted ones stay, so their
     * progress remains visible.
     */
    private static void addQuestCategory(List<MerchantState.QuestRow> out, class_3222 player, MerchantDefinition def, String currentTier, String planeId, String merchantId, MerchantStateSource source, String category, List<MerchantDefinition.Quests.QuestSpec> specs, boolean urgent) {
        if (specs == null) {
            return;
        }
        for (MerchantDefinition.Quests.QuestSpec q : specs) {
            boolean accepted = PlayerQuestLookup.hasQuest(player, q.quest_id, planeId, merchantId);
            // Completion comes from the source rather than from the player's items; a null source
            // counts as not completed.
            boolean completedThisSpawn = source != null && source.hasQuestCompleted(player.method_5667(), q.quest_id);
            int timeLimitTicks = QuestTiming.timeLimitTicks(q, urgent);
            // Quests that are not accepted show the full time limit as remaining.
            int remainingTicks = timeLimitTicks;
            boolean multiplayerQuest = MultiplayerQuestTokenService.isMultiplayerQuest(q);
            if (multiplayerQuest && !accepted && !MultiplayerQuestTokenService.isMultiplayerQuestAvailable(player)) {
                continue;
            }
            boolean meetsRequired = tierAtLeast(def, currentTier, q.requires_tier);
            boolean meetsLimit = tierAtMost(def, currentTier, q.tier_limit);
            boolean turnInReady = accepted && MerchantQuestTurnInService.isTurnInReady(player, q.quest_id, planeId, merchantId);
            // For an accepted timed quest, the quest stack found for the player may carry its own
            // limit and expiry. A positive stored limit overrides the spec's, and the remaining
            // ticks come from the stored expiry and the current tick obtained through the player.
            // If no stack is found, both values stay at the spec defaults.
            if (accepted && timeLimitTicks > 0) {
                class_1799 questStack = PlayerQuestLookup.findQuestStack(player, q.quest_id, planeId, merchantId);
                if (!questStack.method_7960()) {
                    int stackTimeLimit = QuestStackData.getTimeLimitTicks(questStack);
                    if (stackTimeLimit > 0) {
                        timeLimitTicks = stackTimeLimit;
                    }
                    remainingTicks = QuestTiming.remainingTicks(QuestStackData.getExpiresAtTick(questStack), timeLimitTicks, player.method_51469().method_75260());
                }
            }
            // Locked means the tier is below requires_tier or above tier_limit. It is independent
            // of acceptance, so an accepted quest can be locked yet still show "In progress".
            boolean locked = !meetsRequired || !meetsLimit;
            String note;
            // Note precedence is completed, then ready, then in progress, then the tier messages,
            // then the accept prompt. Example: a quest requiring TRUSTED, seen at FAMILIAR and not
            // accepted, shows "Requires Trusted".
            if (completedThisSpawn) {
                note = "Completed this visit";
            } else if (turnInReady) {
                note = "Ready to turn in";
            } else if (accepted) {
                note = "In progress";
            } else if (!meetsRequired && q.requires_tier != null) {
                note = "Requires " + prettifyTierLabel(q.requires_tier);
            } else if (!meetsLimit && q.tier_limit != null) {
                note = "Only up to " + prettifyTierLabel(q.tier_limit);
            } else {
                note = "Click to accept";
            }

            out.add(new MerchantState.QuestRow(
                    q.quest_id,
                    category,
                    prettifyQuestId(q.quest_id),
                    buildQuestDisplayStack(q),
                    buildQuestDisplayCount(q),
                    buildQuestRewardStack(q),
                    buildQuestRewardCount(q),
                    urgent,
                    timeLimitTicks,
                    remainingTicks,
                    accepted,
                    turnInReady,
                    completedThisSpawn,
                    locked,
                    note
            ));
        }
    }

    /**
     * Capitalises the first letter and lowercases the rest: "TRUSTED" gives "Trusted", and null or
     * blank gives an empty string.
     */
    private static String prettifyTierLabel(String tier) {
        if (tier == null || tier.isBlank()) {
            return "";
        }
        String lower = tier.toLowerCase();
        return Character.toUpperCase(lower.charAt(0)) + lower.substring(1);
    }

    /**
     * Splits on underscores, capitalises each non-empty part and joins the parts with spaces,
     * keeping the rest of each part as written. So "find_lost_MAP" gives "Find Lost MAP", and
     * "a__b" gives "A B" because the empty part from a doubled underscore is skipped.
     */
    private static String prettifyQuestId(String questId) {
        if (questId == null || questId.isBlank()) {
            return "Unknown Quest";
        }
        String[] parts = questId.split("_");
        StringBuilder out = new StringBuilder();
        for (String p : parts) {
            if (p.isEmpty()) {
                continue;
            }
            if (!out.isEmpty()) {
                out.append(' ');
            }
            out.append(Character.toUpperCase(p.charAt(0)));
            if (p.length() > 1) {
                out.append(p.substring(1));
            }
        }
        return out.toString();
    }

    /**
     * Builds a one-line description for each quest type. Counts use count, then the first of
     * counts, then 1, and kill_mobs_near_merchant defaults its radius to 32. Unrecognised types
     * fall back to the prettified quest id. A null type makes the string switch throw
     * NullPointerException.
     */
    private static String buildQuestSubtitle(MerchantDefinition.Quests.QuestSpec q) {
        if (q == null) {
            return "";
        }
        return switch (q.type) {
            case "deliver_item" -> {
                int count = q.count != null ? q.count : ((q.counts != null && !q.counts.isEmpty()) ? q.counts.get(0) : 1);
                yield "Deliver " + count + "x " + prettyIdTail(q.item);
            }
            case "deliver_tagged" -> {
                int count = q.count != null ? q.count : 1;
                yield "Deliver " + count + "x " + prettyIdTail(q.tag);
            }
            case "kill_mobs" -> {
                int count = q.count != null ? q.count : ((q.counts != null && !q.counts.isEmpty()) ? q.counts.get(0) : 1);
                yield "Defeat " + count + " hostile mobs";
            }
            case "kill_entity" -> {
                int count = q.count != null ? q.count : 1;
                yield "Defeat " + count + "x " + prettyIdTail(q.entity);
            }
            case "survive_night" -> "Survive one night without sleeping";
            case "kill_mobs_near_merchant" -> {
                int count = q.count != null ? q.count : 1;
                int radius = q.radius != null ? q.radius : 32;
                yield "Defeat " + count + " mobs within " + radius + " blocks";
            }
            case "handoff_token", "give_to_player", "give_to_another_player", "give_another_player" -> "Give the token to another player";
            case "hurt_player", "hurt_another_player" -> "Hit another player with the token";
            case "hangout_player", "hang_out_with_another_player", "hang_out_player", "hangout_with_player" -> "Stay near another player for 30 minutes";
            case "present_armor_set" -> "Present a near-pristine armor set";
            case "present_named_weapon" -> "Present a named weapon in good condition";
            case "inventory_check" -> "Show expedition supplies";
            default -> prettifyQuestId(q.quest_id);
        };
    }

    /**
     * Drops any namespace before the first colon and prettifies the rest in lower case:
     * "minecraft:iron_ingot" gives "iron ingot", and null or blank gives "item".
     */
    private static String prettyIdTail(String raw) {
        if (raw == null || raw.isBlank()) {
            return "item";
        }
        int idx = raw.indexOf(':');
        String tail = idx >= 0 ? raw.substring(idx + 1) : raw;
        return prettifyQuestId(tail).toLowerCase();
    }

    /**
     * Rolls one selling row. The draw order from rng is fixed: enchantment level, price A, price
     * B, price C, output count, max uses, with each draw happening only where that value is
     * configured. Changing the order changes every later roll for the same seed. An enchantment
     * level above 0 lets scaledEmeraldPrice raise the first price. The row is disabled when the
     * output could not be resolved, or when the source's use count for this trade id has reached
     * the rolled maximum, which defaults to 8.
     */
    private static MerchantState.TradeRow toTradeRow(class_3222 player, MerchantDefinition.TradePools.TradeEntry e, Random rng, MerchantStateSource source) {
        int enchantmentLevel = MerchantEnchantmentTradeHelper.rollConfiguredLevel(player, e, rng);
        class_1799 costA = stackFromSpec(e.price, rng);
        if (enchantmentLevel > 0) {
            costA = scaledEmeraldPrice(e, costA, enchantmentLevel);
        }
        class_1799 costB = stackFromSpec(e.price_b, rng);
        class_1799 costC = stackFromSpec(e.price_c, rng);
        int outCount = rollCount(e.count, e.min_count, e.max_count, rng);
        class_1799 result = resolveOutputStack(player, e, outCount, enchantmentLevel);
        int maxUses = resolveMaxUses(e.min_uses, e.max_uses, 8, rng);
        int uses = source.getTradeUses(e.trade_id);
        boolean disabled = result.method_7960() || uses >= maxUses;
        return new MerchantState.TradeRow(e.trade_id, costA, costB, costC, result, uses, maxUses, disabled, e.note == null ? "" : e.note);
    }

    /**
     * Rolls one buying row. The requested stack, built from the item or else the tag with the
     * entry's components applied, is the only cost, and the payout spec is the result. Max uses
     * default to 4, and the row is disabled if either side is empty or the uses are exhausted.
     */
    private static MerchantState.TradeRow toBuyingTradeRow(class_3222 player, MerchantDefinition.TradePools.TradeEntry e, Random rng, MerchantStateSource source) {
        int requestedCount = rollCount(e.count, e.min_count, e.max_count, rng);
        class_1799 requested = (e.item != null && !e.item.isBlank())
                ? itemStack(e.item, requestedCount)
                : (e.tag != null && !e.tag.isBlank()) ? stackFromTag(e.tag, requestedCount) : class_1799.field_8037;
        applyTradeEntryComponents(player, requested, e);
        class_1799 payout = stackFromSpec(e.pays, rng);
        int maxUses = resolveMaxUses(e.min_uses, e.max_uses, 4, rng);
        int uses = source.getTradeUses(e.trade_id);
        boolean disabled = requested.method_7960() || payout.method_7960() || uses >= maxUses;
        return new MerchantState.TradeRow(
                e.trade_id,
                requested,
                class_1799.field_8037,
                class_1799.field_8037,
                payout,
                uses,
                maxUses,
                disabled,
                e.note == null ? "" : e.note
        );
    }

    /**
     * Output item: an item id wins over a tag, and with neither the stack is empty. The display
     * name and components are applied first. The enchantment helper then runs, and its return
     * value becomes the result rather than the stack passed in.
     */
    private static class_1799 resolveOutputStack(class_3222 player, MerchantDefinition.TradePools.TradeEntry e, int count, int enchantmentLevel) {
        class_1799 stack;
        if (e.item != null && !e.item.isBlank()) {
            stack = itemStack(e.item, count);
        } else if (e.tag != null && !e.tag.isBlank()) {
            stack = stackFromTag(e.tag, count);
        } else {
            stack = class_1799.field_8037;
        }
        if (!stack.method_7960() && e.display_name != null && !e.display_name.isBlank()) {
            stack = named(stack, e.display_name);
        }
        applyTradeEntryComponents(player, stack, e);
        if (!stack.method_7960() && e.enchantment != null && !e.enchantment.isBlank()) {
            stack = MerchantEnchantmentTradeHelper.applyConfiguredEnchantment(player, stack, e, enchantmentLevel);
        }
        return stack;
    }

    /**
     * Mutates the stack in place with optional extras from the entry, leaving an empty stack or
     * null entry alone. The firework value is floored at 0 and paired with an empty list. The
     * ominous amplifier is clamped to 0..4, so 7 becomes 4 and -2 becomes 0. Instrument and
     * painting lookups need the player's registries and are skipped without a player.
     */
    private static void applyTradeEntryComponents(class_3222 player, class_1799 stack, MerchantDefinition.TradePools.TradeEntry entry) {
        if (stack == null || stack.method_7960() || entry == null) {
            return;
        }
        if (entry.potion != null && !entry.potion.isBlank()) {
            applyPotion(stack, entry.potion);
        }
        if (entry.firework_flight_duration != null) {
            stack.method_57379(class_9334.field_49616, new class_9284(Math.max(0, entry.firework_flight_duration), List.of()));
        }
        if (entry.ominous_bottle_amplifier != null) {
            int amplifier = Math.max(0, Math.min(4, entry.ominous_bottle_amplifier));
            stack.method_57379(class_9334.field_50238, new class_10129(amplifier));
        }
        if (entry.instrument != null && !entry.instrument.isBlank()) {
            applyInstrument(player, stack, entry.instrument);
        }
        if (entry.painting_variant != null && !entry.painting_variant.isBlank()) {
            applyPaintingVariant(player, stack, entry.painting_variant);
        }
    }

    /**
     * Raises an enchanted trade's price only when the base cost is the item checked below and the
     * level is above 1. Each level beyond the first adds emerald_cost_per_extra_level, floored at
     * 0, or half the base price when that is unset. The total is rounded up and clamped to 1..64.
     * Example: base 10, no per-level value, level 3 gives ceil(10 + 2 × 5) = 20. The stack is
     * changed in place and returned.
     */
    private static class_1799 scaledEmeraldPrice(MerchantDefinition.TradePools.TradeEntry entry, class_1799 baseCost, int level) {
        if (baseCost == null || baseCost.method_7960() || level <= 1 || !baseCost.method_31574(class_1802.field_8687)) {
            return baseCost;
        }
        int base = baseCost.method_7947();
        double perExtraLevel = entry.emerald_cost_per_extra_level != null
                ? Math.max(0.0, entry.emerald_cost_per_extra_level)
                : base * 0.5;
        int scaled = (int) Math.ceil(base + ((level - 1) * perExtraLevel));
        baseCost.method_7939(Math.max(1, Math.min(64, scaled)));
        return baseCost;
    }

    /**
     * Returns a stack of the first item the registry lists for the tag, with a count of at least
     * 1. Which item comes first depends on the registry's iteration order for that tag. An empty
     * tag, a malformed id or any lookup exception gives an empty stack.
     */
    private static class_1799 stackFromTag(String tagId, int count) {
        try {
            class_2960 id = class_2960.method_60654(tagId);
            class_6862<class_1792> key = class_6862.method_40092(class_7924.field_41197, id);
            for (class_6880<class_1792> entry : class_7923.field_41178.method_40286(key)) {
                return new class_1799(entry.comp_349(), Math.max(1, count));
            }
        } catch (Exception ignored) {
        }
        return class_1799.field_8037;
    }

    /**
     * A fixed count wins, floored at 1, without a draw, and no count, min or max gives 1, also
     * without a draw. Otherwise a missing min is 1, a missing max equals min, and a max below min
     * is raised to it. One uniform draw then picks from the range: min 2, max 5 gives 2 to 5, and
     * only max 3 gives 1 to 3. A draw is consumed even when the range has one value.
     */
    private static int rollCount(Integer count, Integer min, Integer max, Random rng) {
        if (count != null) {
            return Math.max(1, count);
        }
        if (min == null && max == null) {
            return 1;
        }
        int a = min == null ? 1 : min;
        int b = max == null ? a : max;
        if (b < a) {
            b = a;
        }
        return Math.max(1, a + rng.nextInt(b - a + 1));
    }

    /**
     * Returns the fallback, at least 1, without a draw when neither bound is set. With only a max,
     * min takes the max, so the value is fixed; with only a min, max equals min. The min is
     * floored at 1 and max raised to min before one uniform draw, so min 3, max 6 gives 3 to 6.
     */
    private static int resolveMaxUses(Integer minUses, Integer maxUses, int fallback, Random rng) {
        if (minUses == null && maxUses == null) {
            return Math.max(1, fallback);
        }
        int min = minUses == null ? (maxUses == null ? fallback : maxUses) : minUses;
        int max = maxUses == null ? min : maxUses;
        min = Math.max(1, min);
        max = Math.max(min, max);
        return min + rng.nextInt(max - min + 1);
    }

    /**
     * Returns an empty stack, without consuming a draw, when the spec or its item id is missing.
     * Otherwise one rng.nextLong() seeds the random source passed to spec.rollCount, so the shared
     * stream advances by exactly one draw however the count is rolled. The potion is applied only
     * when the item resolved.
     */
    private static class_1799 stackFromSpec(ItemStackSpec spec, Random rng) {
        if (spec == null || spec.item == null || spec.item.isBlank()) {
            return class_1799.field_8037;
        }
        int count = spec.rollCount(class_5819.method_43049(rng.nextLong()));
        class_1799 stack = itemStack(spec.item, count);
        if (stack.method_7960()) {
            return stack;
        }
        if (spec.potion != null && !spec.potion.isBlank()) {
            applyPotion(stack, spec.potion);
        }
        return stack;
    }

    /**
     * Resolves an item id to a stack with a count of at least 1, and parse or lookup exceptions
     * give an empty stack. A lookup result equal to class_1802.field_8162 also yields an empty
     * stack unless the id was written exactly as "minecraft:air".
     */
    private static class_1799 itemStack(String itemId, int count) {
        try {
            class_2960 id = class_2960.method_60654(itemId);
            class_1792 item = class_7923.field_41178.method_63535(id);
            if (item == null || (item == class_1802.field_8162 && !"minecraft:air".equals(itemId))) {
                return class_1799.field_8037;
            }
            return new class_1799(item, Math.max(1, count));
        } catch (Exception ignored) {
            return class_1799.field_8037;
        }
    }

    /**
     * Sets the potion contents component from a registry id; an unknown or malformed id leaves the
     * stack unchanged without error.
     */
    private static void applyPotion(class_1799 stack, String potionId) {
        try {
            class_2960 id = class_2960.method_60654(potionId);
            class_6880.class_6883<class_1842> potion = class_7923.field_41179.method_10223(id).orElse(null);
            if (potion != null) {
                stack.method_57379(class_9334.field_49651, new class_1844(potion));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Looks the instrument up in the registry obtained through the player rather than a static
     * registry, so a null player means nothing is applied. Unknown or malformed ids also leave the
     * stack unchanged.
     */
    private static void applyInstrument(class_3222 player, class_1799 stack, String instrumentId) {
        if (player == null) {
            return;
        }
        try {
            class_2960 id = class_2960.method_60654(instrumentId);
            class_5321<class_7444> key = class_5321.method_29179(class_7924.field_41275, id);
            class_6880.class_6883<class_7444> instrument = player.method_51469().method_30349()
                    .method_30530(class_7924.field_41275)
                    .method_46746(key)
                    .orElse(null);
            if (instrument != null) {
                stack.method_57379(class_9334.field_49612, new class_10710(instrument));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Same lookup pattern as applyInstrument, applied to painting variants.
     */
    private static void applyPaintingVariant(class_3222 player, class_1799 stack, String paintingVariantId) {
        if (player == null) {
            return;
        }
        try {
            class_2960 id = class_2960.method_60654(paintingVariantId);
            class_5321<class_1535> key = class_5321.method_29179(class_7924.field_41209, id);
            class_6880.class_6883<class_1535> variant = player.method_51469().method_30349()
                    .method_30530(class_7924.field_41209)
                    .method_46746(key)
                    .orElse(null);
            if (variant != null) {
                stack.method_57379(class_9334.field_56138, variant);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Sets the stack's name component to text built from name and returns the same, mutated stack.
     */
    private static class_1799 named(class_1799 stack, String name) {
        stack.method_57379(class_9334.field_49631, class_2561.method_43470(name));
        return stack;
    }

    /**
     * Picks the first configured tier, or "STRANGER" when there are no tiers; rep is not read.
     */
    private static String resolveTierStub(MerchantDefinition def, int rep) {
        if (def.reputation == null || def.reputation.tiers == null || def.reputation.tiers.isEmpty()) {
            return "STRANGER";
        }
        return def.reputation.tiers.getFirst();
    }

    /**
     * Returns the tiers from the first up to and including tier, as a view of the config list:
     * [STRANGER, FAMILIAR, TRUSTED] with FAMILIAR gives [STRANGER, FAMILIAR]. An unknown tier or
     * an empty tier list gives just [tier], so unlock maps are then read only under that name.
     * Callers must not modify the returned list.
     */
    private static List<String> tiersUpTo(MerchantDefinition def, String tier) {
        if (def.reputation == null || def.reputation.tiers == null || def.reputation.tiers.isEmpty()) {
            return List.of(tier);
        }
        List<String> tiers = def.reputation.tiers;
        int idx = tiers.indexOf(tier);
        if (idx < 0) {
            return List.of(tier);
        }
        return tiers.subList(0, idx + 1);
    }

    /**
     * Returns a random line for the tier, falling back to the STRANGER lines and then to an empty
     * string; rngForTier picks an index bounded by the list size.
     */
    private static String pickDialogue(Map<String, List<String>> map, String tier, class_5819 rngForTier) {
        if (map == null) return "";
        List<String> lines = map.get(tier);
        if (lines == null || lines.isEmpty()) {
            lines = map.get("STRANGER");
        }
        if (lines == null || lines.isEmpty()) return "";
        return lines.get(rngForTier.method_43048(lines.size()));
    }

    /**
     * Compares positions in the configured tier order, case-sensitively. It is lenient: a blank
     * requirement, no tier list, or a tier name not in the list all pass. Example with [STRANGER,
     * FAMILIAR, TRUSTED]: FAMILIAR against TRUSTED is 1 >= 2, so false, but against a misspelled
     * tier it is true.
     */
    public static boolean tierAtLeast(MerchantDefinition def, String currentTier, String requiredTier) {
        if (requiredTier == null || requiredTier.isBlank()) return true;
        if (def.reputation == null || def.reputation.tiers == null) return true;
        int current = def.reputation.tiers.indexOf(currentTier);
        int required = def.reputation.tiers.indexOf(requiredTier);
        if (current < 0 || required < 0) return true;
        return current >= required;
    }

    /**
     * Mirror of tierAtLeast for an upper bound, with the same lenient cases: at TRUSTED with limit
     * FAMILIAR, 2 <= 1 is false.
     */
    public static boolean tierAtMost(MerchantDefinition def, String currentTier, String limitTier) {
        if (limitTier == null || limitTier.isBlank()) return true;
        if (def.reputation == null || def.reputation.tiers == null) return true;
        int current = def.reputation.tiers.indexOf(currentTier);
        int limit = def.reputation.tiers.indexOf(limitTier);
        if (current < 0 || limit < 0) return true;
        return current <= limit;
    }

    /**
     * Picks the icon for a quest row by type. kill_entity has an icon only for one entity id and
     * gets an empty stack otherwise, and unknown types show nothing. The type must not be null,
     * because a switch on a null string throws NullPointerException.
     */
    private static class_1799 buildQuestDisplayStack(MerchantDefinition.Quests.QuestSpec q) {
        if (q == null) {
            return class_1799.field_8037;
        }
        return switch (q.type) {
            case "deliver_item" -> q.item != null ? itemStack(q.item, 1) : class_1799.field_8037;
            case "deliver_tagged" -> q.tag != null ? stackFromTag(q.tag, 1) : class_1799.field_8037;
            case "kill_entity" -> "minecraft:bat".equals(q.entity) ? itemStack("minecraft:bat_spawn_egg", 1) : class_1799.field_8037;
            case "kill_mobs" -> itemStack("minecraft:iron_sword", 1);
            case "survive_night" -> itemStack("minecraft:red_bed", 1);
            case "kill_mobs_near_merchant" -> itemStack("minecraft:crossbow", 1);
            case "handoff_token", "give_to_player", "give_to_another_player", "give_another_player",
                 "hurt_player", "hurt_another_player", "hangout_player", "hang_out_with_another_player", "hang_out_player", "hangout_with_player" ->
                    itemStack("merchants_spark:merchant_token", 1);
            case "present_armor_set" -> itemStack("minecraft:iron_chestplate", 1);
            case "present_named_weapon" -> itemStack("minecraft:iron_sword", 1);
            case "inventory_check" -> itemStack("minecraft:bundle", 1);
            default -> class_1799.field_8037;
        };
    }

    /**
     * Count shown beside the icon: for goal types it is count, then the first of counts, then 1.
     * Token handoff, hit and hang-out types show 1, and every other type shows 0.
     */
    private static int buildQuestDisplayCount(MerchantDefinition.Quests.QuestSpec q) {
        if (q == null) {
            return 0;
        }
        return switch (q.type) {
            case "deliver_item", "deliver_tagged", "kill_mobs", "kill_entity", "kill_mobs_near_merchant", "survive_night" ->
                    q.count != null ? q.count : ((q.counts != null && !q.counts.isEmpty()) ? q.counts.get(0) : 1);
            case "handoff_token", "give_to_player", "give_to_another_player", "give_another_player",
                 "hurt_player", "hurt_another_player", "hangout_player", "hang_out_with_another_player", "hang_out_player", "hangout_with_player" ->
                    1;
            default -> 0;
        };
    }

    /**
     * The reward icon is always a single item; the amount shown comes separately from
     * buildQuestRewardCount.
     */
    private static class_1799 buildQuestRewardStack(MerchantDefinition.Quests.QuestSpec q) {
        if (q == null || q.currency_reward == null || q.currency_reward.item == null || q.currency_reward.item.isBlank()) {
            return class_1799.field_8037;
        }
        return itemStack(q.currency_reward.item, 1);
    }

    /**
     * A fixed reward count wins, then min_count, else 0, so a ranged reward shows its lower bound.
     */
    private static int buildQuestRewardCount(MerchantDefinition.Quests.QuestSpec q) {
        if (q == null || q.currency_reward == null) {
            return 0;
        }
        if (q.currency_reward.count != null) {
            return q.currency_reward.count;
        }
        if (q.currency_reward.min_count != null) {
            return q.currency_reward.min_count;
        }
        return 0;
    }
}
