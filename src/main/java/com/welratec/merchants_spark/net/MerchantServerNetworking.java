/*
 * Handles five merchant-screen requests sent by clients: buying a trade (once or as many times as
 * possible), activating a merchant service, autofilling a Witherbloom recipe, accepting a quest
 * and turning in finished quests. Each receiver moves its work onto the server thread with
 * execute. It then checks that the player's handler in field_7512 is a MerchantScreenHandler that
 * passes method_7597, and finds the merchant entity by the handler's merchantEntityId. A purchase
 * is tested on copied inventory snapshots before any real item moves. After a purchase, quest
 * accept or turn-in, the merchant state is rebuilt, stored on the handler and sent back as a
 * MerchantStatePayload.
 */
package com.welratec.merchants_spark.net;

import com.welratec.merchants_spark.config.MerchantDefinition;
import com.welratec.merchants_spark.init.ModItems;
import com.welratec.merchants_spark.merchant.enchant.MerchantEnchantmentTradeHelper;
import com.welratec.merchants_spark.merchant.service.MerchantServiceExecutor;
import com.welratec.merchants_spark.merchant.service.MerchantServices;
import com.welratec.merchants_spark.merchant.service.ServiceEntry;
import com.welratec.merchants_spark.merchant.strixhaven.WitherbloomMerchantServiceHandler;
import com.welratec.merchants_spark.net.payload.AcceptMerchantQuestPayload;
import com.welratec.merchants_spark.net.payload.ActivateMerchantServicePayload;
import com.welratec.merchants_spark.net.payload.AutofillWitherbloomRecipePayload;
import com.welratec.merchants_spark.net.payload.BuyMerchantTradePayload;
import com.welratec.merchants_spark.net.payload.MerchantStatePayload;
import com.welratec.merchants_spark.net.payload.TurnInCompletedQuestsPayload;
import com.welratec.merchants_spark.quest.MerchantQuestTurnInService;
import com.welratec.merchants_spark.quest.MultiplayerQuestTokenService;
import com.welratec.merchants_spark.quest.PlayerQuestInventory;
import com.welratec.merchants_spark.quest.PlayerQuestLookup;
import com.welratec.merchants_spark.quest.QuestInventoryAccess;
import com.welratec.merchants_spark.quest.QuestStackData;
import com.welratec.merchants_spark.quest.QuestTiming;
import com.welratec.merchants_spark.reputation.MerchantReputationManager;
import com.welratec.merchants_spark.ui.MerchantScreenHandler;
import com.welratec.merchants_spark.ui.MerchantState;
import com.welratec.merchants_spark.ui.MerchantState.TradeRow;
import com.welratec.merchants_spark.ui.MerchantStateBuilder;
import com.welratec.merchants_spark.world.entity.MerchantEntity;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_9334;

/**
 * Holds only static members; the private constructor keeps it from being created.
 */
public final class MerchantServerNetworking {
    /**
     * Caps insertion at the first 36 inventory slots. tryInsertItem and insertItem never fill
     * slots past this, but cost removal scans every slot.
     */
    private static final int PLAYER_STORAGE_SLOTS = 36;

    private MerchantServerNetworking() {
    }

    /**
     * Registers one global receiver per payload ID. Each lambda reads the player on the receiving
     * thread and defers all game-state work to context.server().execute.
     */
    public static void init() {
        ServerPlayNetworking.registerGlobalReceiver(BuyMerchantTradePayload.ID, (payload, context) -> {
            class_3222 player = context.player();

            // Buy requests go through handleBuyTradeRequest so the single and buy-max paths share
            // one loop.
            context.server().execute(() -> handleBuyTradeRequest(player, payload));
        });
// Service activation looks the service up by id among the entries MerchantServices returns for the
// handler's merchant id and the state's tier. It then hands the work to MerchantServiceExecutor.
ServerPlayNetworking.registerGlobalReceiver(ActivateMerchantServicePayload.ID, (payload, context) -> {
            class_3222 player = context.player();

            context.server().execute(() -> {
                class_1703 screenHandler = player.field_7512;

                if (!(screenHandler instanceof MerchantScreenHandler handler)) {
                    return;
                }

                if (!handler.method_7597(player)) {
                    return;
                }

                // The entity id comes from the handler, not the payload, so the client cannot name
                // a different entity.
                class_1297 entity = player.method_51469().method_8469(handler.merchantEntityId);

                if (!(entity instanceof MerchantEntity merchant)) {
                    player.method_7353(class_2561.method_43470("Merchant missing."), false);
                    return;
                }

                // Reuses the handler's cached state and only builds and caches one when none
                // exists. The tier used below may therefore come from an earlier snapshot rather
                // than a fresh build.
                MerchantState state = handler.getServerState();

                if (state == null) {
                    state = MerchantStateBuilder.buildState(player, merchant);
                    handler.setServerState(state);
                }

                // If two entries share an id, findFirst picks the first in list order. An id not
                // offered at this tier gives null.
                ServiceEntry service = MerchantServices.getServices(
                        handler.getMerchantId(),
                        state.tier()
                ).stream()
                        .filter(entry -> entry.id().equals(payload.serviceId()))
                        .findFirst()
                        .orElse(null);

                if (service == null) {
                    player.method_7353(class_2561.method_43470("Service not found."), false);
                    return;
                }

                // selectionId is passed on unchanged; the executor decides what it refers to.
                MerchantServiceExecutor.execute(
                        player,
                        merchant,
                        handler,
                        state,
                        service,
                        payload.selectionId()
                );

                // Reads field_7512 again, so method_7623 runs on whatever handler is current after
                // execute returns.
                player.field_7512.method_7623();
            });
        });
// Autofill does only the screen and method_7597 checks. It skips the merchant entity lookup and
// leaves recipe validation to WitherbloomMerchantServiceHandler.
ServerPlayNetworking.registerGlobalReceiver(AutofillWitherbloomRecipePayload.ID, (payload, context) -> {
            class_3222 player = context.player();

            context.server().execute(() -> {
                class_1703 screenHandler = player.field_7512;

                if (!(screenHandler instanceof MerchantScreenHandler handler)) {
                    return;
                }

                if (!handler.method_7597(player)) {
                    return;
                }

                WitherbloomMerchantServiceHandler.autofillRecipe(player, handler, payload.recipeId());
                player.field_7512.method_7623();
            });
        });
// Quest acceptance returns silently on every failed guard, except the multiplayer-only case, which
// sends a chat message.
ServerPlayNetworking.registerGlobalReceiver(AcceptMerchantQuestPayload.ID, (payload, context) -> {
            class_3222 player = context.player();

            context.server().execute(() -> {
                class_1703 screenHandler = player.field_7512;

                if (!(screenHandler instanceof MerchantScreenHandler handler)) {
                    return;
                }

                if (!handler.method_7597(player)) {
                    return;
                }

                class_1297 entity = player.method_51469().method_8469(handler.merchantEntityId);

                if (!(entity instanceof MerchantEntity merchant)) {
                    return;
                }

                MerchantState state = handler.getServerState();

                if (state == null) {
                    state = MerchantStateBuilder.buildState(player, merchant);
                    handler.setServerState(state);
                }

                MerchantState.QuestRow row = null;

                // The quest must appear in the cached state's quest list. An id the merchant did
                // not offer ends the request here.
                for (MerchantState.QuestRow q : state.quests()) {
                    if (q.questId().equals(payload.questId())) {
                        row = q;
                        break;
                    }
                }

                if (row == null) {
                    return;
                }

                // The row flags come from a possibly older snapshot. The two live checks after
                // this one catch quests completed with this merchant, keyed by the player's
                // method_5667 value, and quests already held for this plane and merchant.
                if (row.locked() || row.accepted() || row.completed()) {
                    return;
                }

                if (merchant.hasQuestCompleted(player.method_5667(), row.questId())) {
                    return;
                }

                if (PlayerQuestLookup.hasQuest(
                        player,
                        row.questId(),
                        handler.getPlaneId(),
                        handler.getMerchantId()
                )) {
                    return;
                }

                // A row without a matching spec from MerchantQuestTurnInService is dropped, since
                // createQuestStack reads fields from the spec.
                MerchantDefinition.Quests.QuestSpec spec =
                        MerchantQuestTurnInService.findQuestSpec(handler.getMerchantId(), row.questId());

                if (spec == null) {
                    return;
                }

                // Multiplayer quests are refused when MultiplayerQuestTokenService reports them
                // unavailable for this player.
                if (MultiplayerQuestTokenService.isMultiplayerQuest(spec)
                        && !MultiplayerQuestTokenService.isMultiplayerQuestAvailable(player)) {
                    player.method_7353(
                            class_2561.method_43470("This quest is only available on servers or multiplayer worlds."),
                            false
                    );
                    return;
                }

                class_1799 questStack = createQuestStack(
                        player,
                        row,
                        handler.getPlaneId(),
                        handler.getMerchantId(),
                        spec
                );

                // Placement falls through three steps: the quest inventory first, then method_7394
                // on the main inventory, then method_7328 with whatever remains.
                // insertQuestIntoQuestInventory shrinks questStack by one on success, so the later
                // steps see the reduced stack.
                boolean inserted = insertQuestIntoQuestInventory(player, questStack);

                if (!inserted) {
                    inserted = player.method_31548().method_7394(questStack);
                }

                if (!inserted && !questStack.method_7960()) {
                    player.method_7328(questStack, false);
                }

                // The token is given whichever of the three places received the quest stack.
                MultiplayerQuestTokenService.giveQuestToken(
                        player,
                        handler.getPlaneId(),
                        handler.getMerchantId(),
                        spec
                );

                // Rebuilds so the newly held quest shows in the state sent to the client.
                MerchantState rebuilt = MerchantStateBuilder.buildState(player, merchant);
                handler.setServerState(rebuilt);

                ServerPlayNetworking.send(player, new MerchantStatePayload(rebuilt));
                player.field_7512.method_7623();
            });
        });
// Turn-in also requires the live entity's plane id and merchant id to equal the values the handler
// holds. A mismatch on either one drops the request.
ServerPlayNetworking.registerGlobalReceiver(TurnInCompletedQuestsPayload.ID, (payload, context) -> {
            class_3222 player = context.player();

            context.server().execute(() -> {
                class_1703 screenHandler = player.field_7512;

                if (!(screenHandler instanceof MerchantScreenHandler handler)) {
                    return;
                }

                if (!handler.method_7597(player)) {
                    return;
                }

                class_1297 entity = player.method_51469().method_8469(handler.merchantEntityId);

                if (!(entity instanceof MerchantEntity merchant)) {
                    return;
                }

                if (!merchant.getPlaneId().equals(handler.getPlaneId())) {
                    return;
                }

                if (!merchant.getMerchantId().equals(handler.getMerchantId())) {
                    return;
                }

                // The return value is the number of quests turned in. Zero or less means nothing
                // changed, so no state is rebuilt or sent.
                int turnedIn = MerchantQuestTurnInService.turnInAllReadyForPlane(
                        player,
                        merchant.getPlaneId(),
                        merchant,
                        payload.keepCompletedMultiplayerTokens()
                );

                if (turnedIn <= 0) {
                    return;
                }

                MerchantState rebuilt = MerchantStateBuilder.buildState(player, merchant);
                handler.setServerState(rebuilt);

                ServerPlayNetworking.send(player, new MerchantStatePayload(rebuilt));
                player.field_7512.method_7623();
            });
        });
    }

    /**
     * Builds a fresh state instead of trusting the cached one, then settles the attempt count.
     * Buy-max uses a simulation of how many purchases fit, and a single buy uses 1. Every attempt
     * rebuilds state so uses and rows reflect the purchases before it.
     */
    private static void handleBuyTradeRequest(class_3222 player, BuyMerchantTradePayload payload) {
        class_1703 screenHandler = player.field_7512;

        if (!(screenHandler instanceof MerchantScreenHandler handler)) {
            return;
        }

        if (!handler.method_7597(player)) {
            return;
        }

        class_1297 entity = player.method_51469().method_8469(handler.merchantEntityId);

        if (!(entity instanceof MerchantEntity merchant)) {
            player.method_7353(class_2561.method_43470("Merchant missing."), false);
            return;
        }

        MerchantState initialState = MerchantStateBuilder.buildState(player, merchant);
        handler.setServerState(initialState);

        TradeRow initialRow = findTradeRow(initialState, payload.tradeId());

        // Examples: buy-max where the simulation allows 4 gives 4 attempts. A simulation of 0
        // still gives 1, so the real attempt produces a failure message. A missing row gives 1
        // attempt, which fails with "Trade not found.".
        int attempts = payload.buyMax() && initialRow != null
                ? Math.max(1, maxPurchasesFromSnapshot(player.method_31548(), initialRow))
                : 1;

        int purchased = 0;
        // Attempts is at least 1, so this placeholder is always replaced by a real attempt result.
        PurchaseAttempt lastAttempt = PurchaseAttempt.failed("Trade not found.");

        for (int i = 0; i < attempts; i++) {
            MerchantState state = MerchantStateBuilder.buildState(player, merchant);
            handler.setServerState(state);

            TradeRow row = findTradeRow(state, payload.tradeId());

            lastAttempt = tryPurchaseOne(
                    player,
                    merchant,
                    row
            );

            // Stops at the first failure. Purchases already made in earlier iterations stay
            // applied.
            if (!lastAttempt.successful()) {
                break;
            }

            purchased++;
        }

        // A final rebuild is sent even when nothing was bought, so the client display matches the
        // server.
        MerchantState rebuilt = MerchantStateBuilder.buildState(player, merchant);
        handler.setServerState(rebuilt);

        ServerPlayNetworking.send(player, new MerchantStatePayload(rebuilt));

        player.field_7512.method_7623();

        // A failure message is shown only when no purchase succeeded. A partial buy-max, say 3 of
        // 4, ends without a message.
        if (purchased == 0 && lastAttempt.message() != null && !lastAttempt.message().isBlank()) {
            player.method_7353(class_2561.method_43470(lastAttempt.message()), false);
        }
    }

    /**
     * Returns the first row whose tradeId equals the given id. It returns null for a null state, a
     * null or blank id, or no match.
     */
    private static TradeRow findTradeRow(MerchantState state, String tradeId) {
        if (state == null || tradeId == null || tradeId.isBlank()) {
            return null;
        }

        for (TradeRow row : state.trades()) {
            if (tradeId.equals(row.tradeId())) {
                return row;
            }
        }

        return null;
    }

    /**
     * Checks run in order: row exists, not disabled or used up, and a non-empty result. Then costs
     * and room are simulated with the raw result, and again with the stack from
     * finalizePurchasedStack, because that stack may differ. The real inventory is touched only
     * after both simulations pass.
     */
    private static PurchaseAttempt tryPurchaseOne(
            class_3222 player,
            MerchantEntity merchant,
            TradeRow row
    ) {
        if (row == null) {
            return PurchaseAttempt.failed("Trade not found.");
        }

        // A trade counts as sold out at uses equal to maxUses or beyond. For example, uses 5 with
        // maxUses 5 is rejected.
        if (row.disabled() || row.uses() >= row.maxUses()) {
            return PurchaseAttempt.failed("That trade is sold out.");
        }

        if (row.result().method_7960()) {
            return PurchaseAttempt.failed("That trade has no output item.");
        }

        // The first simulation fails early on missing costs before finalizePurchasedStack is ever
        // called.
        List<class_1799> rawSimulation = snapshotInventory(player.method_31548());

        if (!tryRemoveCosts(rawSimulation, row)) {
            return PurchaseAttempt.failed("You do not have the required items.");
        }

        if (!tryInsertItem(rawSimulation, row.result().method_7972())) {
            return PurchaseAttempt.failed("Your inventory does not have room for that trade.");
        }

        class_1799 result = MerchantEnchantmentTradeHelper.finalizePurchasedStack(
                player,
                row.result().method_7972()
        );

        if (result.method_7960()) {
            return PurchaseAttempt.failed("That trade has no output item.");
        }

        // A fresh snapshot is taken because the first simulation list was already changed by its
        // removals and insert.
        List<class_1799> finalSimulation = snapshotInventory(player.method_31548());

        if (!tryRemoveCosts(finalSimulation, row) || !tryInsertItem(finalSimulation, result.method_7972())) {
            return PurchaseAttempt.failed("Your inventory does not have room for that trade.");
        }

        // Costs are removed in the same A, B, C order tryRemoveCosts used, so the real removal
        // takes from the same slots the simulation did.
        removeRequiredItems(player.method_31548(), row.costA());
        removeRequiredItems(player.method_31548(), row.costB());
        removeRequiredItems(player.method_31548(), row.costC());

        if (!insertItem(player.method_31548(), result)) {
            return PurchaseAttempt.failed("Your inventory does not have room for that trade.");
        }

        // Trade uses and reputation are counted only after the result was inserted.
        merchant.incrementTradeUses(row.tradeId());
        MerchantReputationManager.awardTrade(player, merchant.getMerchantId(), row.tradeId());

        return PurchaseAttempt.success();
    }

    /**
     * Counts how many purchases in a row would fit, limited by remaining uses, cost items on hand
     * and room for the raw result. Example: maxUses 10 and uses 7 cap it at 3. With cost A needing
     * 2 of an item and 5 held, it stops at 2 purchases, leaving 1.
     */
    private static int maxPurchasesFromSnapshot(class_1661 inv, TradeRow row) {
        if (row == null || row.disabled() || row.result().method_7960()) {
            return 0;
        }

        int remainingUses = Math.max(0, row.maxUses() - row.uses());

        if (remainingUses <= 0) {
            return 0;
        }

        List<class_1799> simulation = snapshotInventory(inv);
        int purchases = 0;

        while (purchases < remainingUses) {
            // Each step works on a copy, so a step that fails halfway does not leave partial
            // removals in simulation.
            List<class_1799> next = copyStacks(simulation);

            if (!tryRemoveCosts(next, row)) {
                break;
            }

            if (!tryInsertItem(next, row.result().method_7972())) {
                break;
            }

            simulation = next;
            purchases++;
        }

        return purchases;
    }

    /**
     * Creates a quest item, sets its field_49631 component to a text built from the row title, and
     * writes every quest field through QuestStackData.setFull. Target, count and radius come from
     * the spec with fallbacks to the row. The time limit depends on the row's urgency, and the
     * last value comes from method_75260 on the player's world.
     */
    private static class_1799 createQuestStack(
            class_3222 player,
            MerchantState.QuestRow row,
            String planeId,
            String merchantId,
            MerchantDefinition.Quests.QuestSpec spec
    ) {
        class_1799 stack = new class_1799(ModItems.QUEST);

        stack.method_57379(class_9334.field_49631, class_2561.method_43470(row.title()));

        QuestStackData.setFull(
                stack,
                row.questId(),
                row.category(),
                row.title(),
                planeId,
                merchantId,
                spec.type,
                questTarget(spec, row),
                questCount(spec, row),
                inferRewardItem(row),
                row.rewardCount(),
                row.urgent(),
                questRadius(spec),
                QuestTiming.timeLimitTicks(spec, row.urgent()),
                player.method_51469().method_75260()
        );
        return stack;
    }

    /**
     * Precedence runs item, tag, entity, a fixed target for kill_mobs_near_merchant, a fixed token
     * target for multiplayer quests, then the display stack's item id. A blank string counts as
     * unset.
     */
    private static String questTarget(
            MerchantDefinition.Quests.QuestSpec spec,
            MerchantState.QuestRow row
    ) {
        if (spec == null) {
            return inferQuestTarget(row);
        }

        if (spec.item != null && !spec.item.isBlank()) {
            return spec.item;
        }

        if (spec.tag != null && !spec.tag.isBlank()) {
            return spec.tag;
        }

        if (spec.entity != null && !spec.entity.isBlank()) {
            return spec.entity;
        }

        if ("kill_mobs_near_merchant".equals(spec.type)) {
            return "merchants_spark:hostile";
        }

        if (MultiplayerQuestTokenService.isMultiplayerQuest(spec)) {
            return "merchants_spark:merchant_token";
        }

        return inferQuestTarget(row);
    }

    /**
     * Precedence runs count, first entry of counts, 1 for multiplayer quests, then the row's
     * displayCount. Negatives are clamped to 0. Example: count null and counts [8, 16] gives 8.
     */
    private static int questCount(
            MerchantDefinition.Quests.QuestSpec spec,
            MerchantState.QuestRow row
    ) {
        if (spec == null) {
            return inferQuestCount(row);
        }

        if (spec.count != null) {
            return Math.max(0, spec.count);
        }

        if (spec.counts != null && !spec.counts.isEmpty()) {
            return Math.max(0, spec.counts.getFirst());
        }

        if (MultiplayerQuestTokenService.isMultiplayerQuest(spec)) {
            return 1;
        }

        return inferQuestCount(row);
    }

    /**
     * A missing spec or null radius gives 0, and a negative radius is clamped to 0.
     */
    private static int questRadius(MerchantDefinition.Quests.QuestSpec spec) {
        return spec == null || spec.radius == null ? 0 : Math.max(0, spec.radius);
    }

    /**
     * Maps substrings of the quest id to a type, checked group by group so the first match wins.
     * Example: an id containing both "armor" and "supply" gives present_armor_set, since that
     * group is checked before deliver_item.
     */
    private static String inferQuestType(MerchantState.QuestRow row) {
        String id = row.questId();

        if (id == null) {
            return "";
        }

        if (id.contains("extermination") || id.contains("clearance") || id.contains("secured") || id.contains("hold_the_line")) {
            return "kill_mobs";
        }

        if (id.contains("armor") || id.contains("inspection")) {
            return "present_armor_set";
        }

        if (id.contains("named_weapon")) {
            return "present_named_weapon";
        }

        if (id.contains("ration") || id.contains("supply") || id.contains("bundles") || id.contains("reserves")) {
            return "deliver_item";
        }

        return "";
    }

    /**
     * Returns the registry id of the display stack's item via class_7923.field_41178, or an empty
     * string when there is no display stack.
     */
    private static String inferQuestTarget(MerchantState.QuestRow row) {
        class_1799 display = row.displayStack();

        if (display == null || display.method_7960()) {
            return "";
        }

        return class_7923.field_41178.method_10221(display.method_7909()).toString();
    }

    /**
     * Clamps a negative display count to 0.
     */
    private static int inferQuestCount(MerchantState.QuestRow row) {
        return Math.max(0, row.displayCount());
    }

    /**
     * Same lookup as inferQuestTarget, applied to the reward stack. An empty string means no
     * reward item.
     */
    private static String inferRewardItem(MerchantState.QuestRow row) {
        class_1799 reward = row.rewardStack();

        if (reward == null || reward.method_7960()) {
            return "";
        }

        return class_7923.field_41178.method_10221(reward.method_7909()).toString();
    }

    /**
     * Returns true for a null or empty stack so the caller does not fall through to the other
     * placements. Otherwise it puts a one-count copy in the first empty quest slot and shrinks the
     * passed stack by one, changing the caller's stack.
     */
    private static boolean insertQuestIntoQuestInventory(
            class_3222 player,
            class_1799 stack
    ) {
        if (stack == null || stack.method_7960()) {
            return true;
        }

        // The cast throws ClassCastException if the player object does not implement
        // QuestInventoryAccess.
        PlayerQuestInventory questInv =
                ((QuestInventoryAccess) player).merchantsSpark$getQuestInventory();

        for (int i = 0; i < questInv.method_5439(); i++) {
            if (questInv.method_5438(i).method_7960()) {
                questInv.method_5447(i, stack.method_46651(1));
                stack.method_7934(1);
                return true;
            }
        }

        return false;
    }

    /**
     * Copies every slot with method_7972, so simulations never change the real stacks. The list
     * size equals the full inventory size, including slots past the 36 storage slots.
     */
    private static List<class_1799> snapshotInventory(class_1661 inv) {
        List<class_1799> stacks = new ArrayList<>(inv.method_5439());

        for (int i = 0; i < inv.method_5439(); i++) {
            stacks.add(inv.method_5438(i).method_7972());
        }

        return stacks;
    }

    /**
     * Copies each stack so the returned list shares no stack objects with source.
     */
    private static List<class_1799> copyStacks(List<class_1799> source) {
        List<class_1799> copy = new ArrayList<>(source.size());

        for (class_1799 stack : source) {
            copy.add(stack.method_7972());
        }

        return copy;
    }

    /**
     * Short-circuits on the first cost that cannot be met, which can leave earlier costs already
     * removed from the list. Callers throw the list away on false.
     */
    private static boolean tryRemoveCosts(List<class_1799> stacks, TradeRow row) {
        return tryRemoveRequiredItems(stacks, row.costA())
                && tryRemoveRequiredItems(stacks, row.costB())
                && tryRemoveRequiredItems(stacks, row.costC());
    }

    /**
     * Takes matching stacks, by method_31577 against required, slot by slot until the required
     * count is met. Emptied slots are replaced with field_8037. Example: required 10 with matches
     * of 6 and 7 takes 6, then 4, leaving 3 in the second slot.
     */
    private static boolean tryRemoveRequiredItems(List<class_1799> stacks, class_1799 required) {
        if (required == null || required.method_7960()) {
            return true;
        }

        int remaining = required.method_7947();

        for (int i = 0; i < stacks.size() && remaining > 0; i++) {
            class_1799 stack = stacks.get(i);

            if (class_1799.method_31577(stack, required)) {
                int take = Math.min(stack.method_7947(), remaining);
                stack.method_7934(take);
                remaining -= take;

                if (stack.method_7960()) {
                    stacks.set(i, class_1799.field_8037);
                }
            }
        }

        return remaining <= 0;
    }

    /**
     * Works on a copy of source in two passes over the storage slots. The first tops up matching
     * non-empty stacks to their method_7914 limit; the second fills empty slots. Example: 20 items
     * with a 60/64 matching stack puts 4 there and 16 in the first empty slot.
     */
    private static boolean tryInsertItem(List<class_1799> stacks, class_1799 source) {
        if (source == null || source.method_7960()) {
            return true;
        }

        class_1799 remaining = source.method_7972();
        int storageSlots = storageSlotCount(stacks.size());

        for (int i = 0; i < storageSlots && !remaining.method_7960(); i++) {
            class_1799 existing = stacks.get(i);

            if (!existing.method_7960() && class_1799.method_31577(existing, remaining)) {
                int space = Math.max(0, existing.method_7914() - existing.method_7947());
                int moved = Math.min(space, remaining.method_7947());

                if (moved > 0) {
                    existing.method_7933(moved);
                    remaining.method_7934(moved);
                }
            }
        }

        for (int i = 0; i < storageSlots && !remaining.method_7960(); i++) {
            if (stacks.get(i).method_7960()) {
                int moved = Math.min(remaining.method_7947(), remaining.method_7914());
                stacks.set(i, remaining.method_46651(moved));
                remaining.method_7934(moved);
            }
        }

        return remaining.method_7960();
    }

    /**
     * Simulates the insert first and returns false with no change if it would not fully fit.
     * Otherwise it runs the same two passes on the real inventory, then calls method_5431.
     */
    private static boolean insertItem(class_1661 inv, class_1799 source) {
        if (source == null || source.method_7960()) {
            return true;
        }

        List<class_1799> simulation = snapshotInventory(inv);

        if (!tryInsertItem(simulation, source.method_7972())) {
            return false;
        }

        class_1799 remaining = source.method_7972();
        int storageSlots = storageSlotCount(inv.method_5439());

        for (int i = 0; i < storageSlots && !remaining.method_7960(); i++) {
            class_1799 existing = inv.method_5438(i);

            if (!existing.method_7960() && class_1799.method_31577(existing, remaining)) {
                int space = Math.max(0, existing.method_7914() - existing.method_7947());
                int moved = Math.min(space, remaining.method_7947());

                if (moved > 0) {
                    existing.method_7933(moved);
                    remaining.method_7934(moved);
                }
            }
        }

        for (int i = 0; i < storageSlots && !remaining.method_7960(); i++) {
            if (inv.method_5438(i).method_7960()) {
                int moved = Math.min(remaining.method_7947(), remaining.method_7914());
                inv.method_5447(i, remaining.method_46651(moved));
                remaining.method_7934(moved);
            }
        }

        inv.method_5431();
        return remaining.method_7960();
    }

    /**
     * Clamps the usable slot count to between 0 and 36. For example, 41 becomes 36 and -1 becomes
     * 0.
     */
    private static int storageSlotCount(int inventorySize) {
        return Math.min(PLAYER_STORAGE_SLOTS, Math.max(0, inventorySize));
    }

    /**
     * Uses the same matching as tryRemoveRequiredItems but on the real inventory and over every
     * slot, with no result. Callers must have simulated the removal first.
     */
    private static void removeRequiredItems(class_1661 inv, class_1799 required) {
        if (required == null || required.method_7960()) {
            return;
        }

        int remaining = required.method_7947();

        for (int i = 0; i < inv.method_5439() && remaining > 0; i++) {
            class_1799 stack = inv.method_5438(i);

            if (class_1799.method_31577(stack, required)) {
                int take = Math.min(stack.method_7947(), remaining);
                stack.method_7934(take);
                remaining -= take;
            }
        }

        inv.method_5431();
    }

    /**
     * Result of one purchase. A success carries an empty message; a failure carries the text shown
     * when no purchase succeeded.
     */
    private record PurchaseAttempt(boolean successful, String message) {
        private static PurchaseAttempt success() {
            return new PurchaseAttempt(true, "");
        }

        private static PurchaseAttempt failed(String message) {
            return new PurchaseAttempt(false, message);
        }
    }
}
