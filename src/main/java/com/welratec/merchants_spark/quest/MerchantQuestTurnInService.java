/*
 * Decides whether a player's active merchant quests can be turned in, and carries out the turn-in.
 * Active quests come from PlayerQuestLookup and are filtered by plane, and optionally by merchant.
 * Each quest's spec is found in the merchant config, and isTurnInReady checks it according to its
 * type string. turnInAllReady then consumes requirements, gives rewards, completes the quest,
 * records completion on an optional MerchantStateSource and awards reputation, in that order. The
 * class keeps no state of its own: every check reads the player's live inventory, equipment or
 * token stacks.
 */
package com.welratec.merchants_spark.quest;

import com.welratec.merchants_spark.config.MerchantConfigManager;
import com.welratec.merchants_spark.config.MerchantDefinition;
import com.welratec.merchants_spark.reputation.MerchantReputationManager;
import com.welratec.merchants_spark.ui.MerchantStateSource;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1304;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9334;

/**
 * Static-only holder; the private constructor prevents instances.
 */
public final class MerchantQuestTurnInService {
    private MerchantQuestTurnInService() {}

    /**
     * Stops at the first ready quest on the plane; it ignores any MerchantStateSource completion
     * record, so a quest already marked completed there can still count as ready here.
     */
    public static boolean hasAnyReadyForPlane(class_3222 player, String planeId) {
        for (PlayerQuestLookup.ActiveQuestRecord active : PlayerQuestLookup.getActiveQuests(player)) {
            if (!planeId.equals(active.planeId())) continue;
            if (isTurnInReady(player, active.questId(), active.planeId(), active.merchantId())) return true;
        }
        return false;
    }

    /**
     * A quest qualifies only if it is ready and the held stack fits its spec; kill, survive and
     * token types fall to the default branch of matchesHeldItem, so they never qualify through a
     * held item.
     */
    public static boolean canTurnInFromHeldItem(class_3222 player, String planeId, class_1799 heldStack) {
        if (heldStack == null || heldStack.method_7960()) return false;

        for (PlayerQuestLookup.ActiveQuestRecord active : PlayerQuestLookup.getActiveQuests(player)) {
            if (!planeId.equals(active.planeId())) continue;

            MerchantDefinition.Quests.QuestSpec spec = findQuestSpec(active.merchantId(), active.questId());
            if (spec == null) continue;
            if (!isTurnInReady(player, active.questId(), active.planeId(), active.merchantId())) continue;

            if (matchesHeldItem(heldStack, spec)) return true;
        }

        return false;
    }

    /**
     * Passes explicitMultiplayerTokenChoice as false, so token-based quests on the plane fail in
     * consumeCompletedTurnInToken and send the player the "open the merchant quest screen" message
     * instead of completing.
     */
    public static int turnInAllReadyForPlane(class_3222 player, String planeId) {
        return turnInAllReadyForPlane(player, planeId, false, false);
    }

    /**
     * Supplying the keep flag at all counts as an explicit token choice.
     */
    public static int turnInAllReadyForPlane(class_3222 player, String planeId, boolean keepCompletedMultiplayerTokens) {
        return turnInAllReadyForPlane(player, planeId, keepCompletedMultiplayerTokens, true);
    }

    /**
     * merchantId is null, so quests of every merchant on the plane are considered; the completion
     * skip and mark still apply only to quests whose plane and merchant equal the source's.
     */
    public static int turnInAllReadyForPlane(
        class_3222 player,
        String planeId,
        MerchantStateSource completionSource,
        boolean keepCompletedMultiplayerTokens
    ) {
        return turnInAllReady(player, planeId, null, completionSource, keepCompletedMultiplayerTokens, true);
    }

    public static int turnInAllReadyForMerchant(class_3222 player, MerchantStateSource source) {
        return turnInAllReadyForMerchant(player, source, false, false);
    }

    public static int turnInAllReadyForMerchant(
        class_3222 player,
        MerchantStateSource source,
        boolean keepCompletedMultiplayerTokens
    ) {
        return turnInAllReadyForMerchant(player, source, keepCompletedMultiplayerTokens, true);
    }

    public static int turnInAllReadyForMerchant(
        class_3222 player,
        MerchantStateSource source,
        boolean keepCompletedMultiplayerTokens,
        boolean explicitMultiplayerTokenChoice
    ) {
        // A null source turns in nothing and sends no message.
        if (source == null) return 0;
        return turnInAllReady(player, source.getPlaneId(), source.getMerchantId(), source, keepCompletedMultiplayerTokens, explicitMultiplayerTokenChoice);
    }

    private static int turnInAllReadyForPlane(class_3222 player, String planeId, boolean keepCompletedMultiplayerTokens, boolean explicitMultiplayerTokenChoice) {
        return turnInAllReady(player, planeId, null, null, keepCompletedMultiplayerTokens, explicitMultiplayerTokenChoice);
    }

    /**
     * Works in two passes: readiness is judged for every matching quest before anything is
     * consumed, then each collected quest is consumed and rewarded. Two deliver_item quests each
     * needing 5 of one item, with 8 in the inventory, both pass the first pass (8 >= 5). If items
     * are consumed, the first takes 5, and consumeRequirements for the second sees 3 < 5 and skips
     * it.
     */
    private static int turnInAllReady(
        class_3222 player,
        String planeId,
        String merchantId,
        MerchantStateSource completionSource,
        boolean keepCompletedMultiplayerTokens,
        boolean explicitMultiplayerTokenChoice
    ) {
        List<PlayerQuestLookup.ActiveQuestRecord> readyQuests = new ArrayList<>();

        for (PlayerQuestLookup.ActiveQuestRecord active : PlayerQuestLookup.getActiveQuests(player)) {
            if (!planeId.equals(active.planeId())) continue;
            if (merchantId != null && !merchantId.equals(active.merchantId())) continue;

            // Quests the source already records as completed for this player's method_5667 id are
            // left out, so one merchant state cannot reward the same quest twice.
            boolean completionApplies = completionSourceApplies(completionSource, active);
            if (completionApplies && completionSource.hasQuestCompleted(player.method_5667(), active.questId())) {
                continue;
            }

            boolean turnInReady = isTurnInReady(player, active.questId(), active.planeId(), active.merchantId());
            if (turnInReady) {
                readyQuests.add(active);
            }
        }

        int turnedIn = 0;

        for (PlayerQuestLookup.ActiveQuestRecord active : readyQuests) {
            MerchantDefinition.Quests.QuestSpec spec = findQuestSpec(active.merchantId(), active.questId());
            if (spec == null) continue;

            // When consumption fails, nothing is rewarded, completed or marked, and the quest
            // stays active.
            if (!consumeRequirements(player, active.planeId(), active.merchantId(), spec, keepCompletedMultiplayerTokens, explicitMultiplayerTokenChoice)) {
                continue;
            }

            // Rewards come before completeQuest and reputation, so every quest that passes
            // consumption gets all of these steps.
            giveRewards(player, spec);
            PlayerQuestLookup.completeQuest(
                player,
                active.questId(),
                active.planeId(),
                active.merchantId()
            );

            if (completionSourceApplies(completionSource, active)) {
                completionSource.markQuestCompleted(player.method_5667(), active.questId());
            }
            MerchantReputationManager.awardQuest(player, active.merchantId(), spec.category);
            turnedIn++;
        }

        // The message is sent only when something was turned in, for example "Turned in 1
        // completed quest." or "Turned in 3 completed quests.".
        if (turnedIn > 0) {
            player.method_7353(class_2561.method_43470("Turned in " + turnedIn + " completed quest" + (turnedIn == 1 ? "" : "s") + "."), true);
        }

        return turnedIn;
    }

    /**
     * The null check comes first; after it, equals is called on the source's plane and merchant
     * ids, so those must be non-null.
     */
    private static boolean completionSourceApplies(MerchantStateSource completionSource, PlayerQuestLookup.ActiveQuestRecord active) {
        return completionSource != null
            && completionSource.getPlaneId().equals(active.planeId())
            && completionSource.getMerchantId().equals(active.merchantId());
    }

    /**
     * Readiness is chosen by spec.type; a missing spec or an unrecognised type gives false.
     */
    public static boolean isTurnInReady(
        class_3222 player,
        String questId,
        String planeId,
        String merchantId
    ) {
        MerchantDefinition.Quests.QuestSpec spec = findQuestSpec(merchantId, questId);
        if (spec == null) return false;

        return switch (spec.type) {
            case "deliver_item" -> {
                // The amount is count if set, else the first entry of counts, else 1; with count
                // null and counts [4, 8] the player needs 4.
                int count = spec.count != null
                    ? spec.count
                    : (spec.counts != null && !spec.counts.isEmpty() ? spec.counts.get(0) : 1);
                // A null or blank item id makes countItem return 0, so such a quest is ready only
                // when the required amount is 0 or less.
                yield countItem(player, spec.item) >= count;
            }

            case "deliver_tagged" -> {
                // deliver_tagged reads only count and ignores counts.
                int count = spec.count != null ? spec.count : 1;
                yield countTag(player, spec.tag) >= count;
            }

            case "present_named_weapon" -> hasNamedWeapon(player);

            case "present_armor_set" -> hasArmorSet(player);

            case "inventory_check" -> {
                int count = spec.count != null ? spec.count : 1;
                yield hasInventoryRequirements(player, spec, count);
            }

            // These objectives are tracked by PlayerQuestLookup rather than by the inventory.
            case "kill_mobs",
                "kill_entity",
                "kill_mobs_near_merchant",
                "survive_night" -> PlayerQuestLookup.isObjectiveComplete(player, questId, planeId, merchantId);

            // Every alias here shares one rule: the quest is ready while findCompletedTurnInToken
            // finds a valid completed token in the inventory.
            case "handoff_token",
                "give_to_player",
                "give_to_another_player",
                "give_another_player",
                "hurt_player",
                "hurt_another_player",
                "hangout_player",
                "hang_out_with_another_player",
                "hang_out_player",
                "hangout_with_player" -> !findCompletedTurnInToken(player, questId, planeId, merchantId, spec).method_7960();

            default -> false;
        };
    }

    /**
     * Decides only whether the held stack is relevant to the spec, never whether the amount is
     * enough. For present_named_weapon it checks only for the field_49631 component, while the
     * inventory scan in hasNamedWeapon also requires isWeapon.
     */
    private static boolean matchesHeldItem(class_1799 heldStack, MerchantDefinition.Quests.QuestSpec spec) {
        return switch (spec.type) {
            case "deliver_item" -> spec.item != null
                && heldStack.method_31574(class_7923.field_41178.method_63535(class_2960.method_60654(spec.item)));
            case "inventory_check" -> matchesInventoryCheckHeldItem(heldStack, spec);
            case "deliver_tagged" -> {
                // A null or blank tag never matches, and no tag key is built for it.
                if (spec.tag == null || spec.tag.isBlank()) yield false;
                var key = class_6862.method_40092(
                    class_7924.field_41197,
                    class_2960.method_60654(spec.tag)
                );
                yield heldStack.method_31573(key);
            }
            case "present_named_weapon" -> heldStack.method_57826(class_9334.field_49631);
            case "present_armor_set" -> isArmor(heldStack);
            default -> false;
        };
    }

    /**
     * Categories are searched in the fixed order preparation, combat, cooperation,
     * readiness_trial, and the first quest_id match wins, so a duplicate id in a later category is
     * never returned. A missing definition, quests block or categories block gives null.
     */
    public static MerchantDefinition.Quests.QuestSpec findQuestSpec(String merchantId, String questId) {
        MerchantDefinition def = MerchantConfigManager.get(merchantId);
        if (def == null || def.quests == null || def.quests.categories == null) return null;

        MerchantDefinition.Quests.Categories c = def.quests.categories;

        MerchantDefinition.Quests.QuestSpec found =
            findQuestSpecInList(c.preparation, questId);
        if (found != null) return found;

        found =
            findQuestSpecInList(c.combat, questId);
        if (found != null) return found;

        found =
            findQuestSpecInList(c.cooperation, questId);
        if (found != null) return found;

        return
            findQuestSpecInList(c.readiness_trial, questId);
    }

    /**
     * A null list yields null; questId must be non-null, because equals is called on it.
     */
    private static MerchantDefinition.Quests.QuestSpec findQuestSpecInList(List<MerchantDefinition.Quests.QuestSpec> list, String questId) {
        if (list == null) return null;
        for (MerchantDefinition.Quests.QuestSpec q : list) {
            if (questId.equals(q.quest_id)) return q;
        }
        return null;
    }

    /**
     * The deliver types are checked again here because earlier turn-ins in the same batch may have
     * consumed items. Presentation, inventory-check and objective types take nothing and always
     * succeed.
     */
    private static boolean consumeRequirements(
        class_3222 player,
        String planeId,
        String merchantId,
        MerchantDefinition.Quests.QuestSpec spec,
        boolean keepCompletedMultiplayerTokens,
        boolean explicitMultiplayerTokenChoice
    ) {
        // Decided once per quest; it affects only the deliver_item and deliver_tagged branches.
        boolean consumeItems = shouldConsumeQuestItems(merchantId, spec);

        return switch (spec.type) {
            case "deliver_item" -> {
                int count = spec.count != null
                    ? spec.count
                    : (spec.counts != null && !spec.counts.isEmpty() ? spec.counts.get(0) : 1);

                if (countItem(player, spec.item) < count) {
                    yield false;
                }

                // Without consumption the items stay with the player, but the quest still counts
                // as turned in.
                if (consumeItems) {
                    removeItem(player, spec.item, count);
                }

                yield true;
            }

            case "deliver_tagged" -> {
                int count = spec.count != null ? spec.count : 1;

                if (countTag(player, spec.tag) < count) {
                    yield false;
                }

                if (consumeItems) {
                    removeTag(player, spec.tag, count);
                }

                yield true;
            }

            case "present_named_weapon" -> true;

            case "present_armor_set" -> true;

            case "inventory_check" -> true;

            case "kill_mobs",
                "kill_entity",
                "kill_mobs_near_merchant",
                "survive_night" -> true;

            case "handoff_token",
                "give_to_player",
                "give_to_another_player",
                "give_another_player",
                "hurt_player",
                "hurt_another_player",
                "hangout_player",
                "hang_out_with_another_player",
                "hang_out_player",
                "hangout_with_player" -> consumeCompletedTurnInToken(
                    player,
                    planeId,
                    merchantId,
                    spec,
                    keepCompletedMultiplayerTokens,
                    explicitMultiplayerTokenChoice
                );

            default -> false;
        };
    }

    private static boolean consumeCompletedTurnInToken(
        class_3222 player,
        String planeId,
        String merchantId,
        MerchantDefinition.Quests.QuestSpec spec,
        boolean keepCompletedMultiplayerTokens,
        boolean explicitMultiplayerTokenChoice
    ) {
        // The player must decide on the quest screen whether the token is kept or used up
        if (!explicitMultiplayerTokenChoice) {
            player.method_7353(class_2561.method_43470("Open the merchant quest screen to choose whether to keep the completed token."), true);
            return false;
        }

        // The quest id comes from the spec, which findQuestSpec matched by quest_id, and the first
        // valid token in slot order is used.
        class_1799 token = findCompletedTurnInToken(player, spec.quest_id, planeId, merchantId, spec);
        if (token.method_7960()) {
            return false;
        }

        // The token is either marked as memorabilia and left in place, or reduced by one unit;
        // either way the turn-in succeeds.
        if (keepCompletedMultiplayerTokens) {
            MultiplayerQuestTokenData.markMemorabilia(token);
        } else {
            token.method_7934(1);
        }

        player.method_31548().method_5431();
        return true;
    }

    /**
     * Scans slots in index order and returns the stack read from the first valid slot, which
     * consumeCompletedTurnInToken then changes directly; class_1799.field_8037 is returned when
     * none match.
     */
    private static class_1799 findCompletedTurnInToken(
        class_3222 player,
        String questId,
        String planeId,
        String merchantId,
        MerchantDefinition.Quests.QuestSpec spec
    ) {
        class_1661 inv = player.method_31548();

        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 stack = inv.method_5438(i);

            if (isValidCompletedTurnInToken(player, stack, questId, planeId, merchantId, spec)) {
                return stack;
            }
        }

        return class_1799.field_8037;
    }

    /**
     * Checks are ordered from cheapest to most specific: token flags, then quest, plane and
     * merchant ids, then quest type, then owner, then completion details.
     */
    private static boolean isValidCompletedTurnInToken(
        class_3222 player,
        class_1799 stack,
        String questId,
        String planeId,
        String merchantId,
        MerchantDefinition.Quests.QuestSpec spec
    ) {
        if (!MultiplayerQuestTokenData.isToken(stack)) return false;
        if (!MultiplayerQuestTokenData.isCompleted(stack)) return false;
        if (MultiplayerQuestTokenData.isKeptAsMemorabilia(stack)) return false;

        if (!questId.equals(MultiplayerQuestTokenData.getQuestId(stack))) return false;
        if (!planeId.equals(MultiplayerQuestTokenData.getPlaneId(stack))) return false;
        if (!merchantId.equals(MultiplayerQuestTokenData.getMerchantId(stack))) return false;

        // A spec type whose normalised form is blank never matches, even if the token's stored
        // type is also blank.
        String expectedType = MultiplayerQuestTokenData.normalizeQuestType(spec.type);
        if (expectedType.isBlank() || !expectedType.equals(MultiplayerQuestTokenData.getMultiplayerQuestType(stack))) {
            return false;
        }

        if (!isOriginalQuestPlayer(player, stack)) return false;

        // Needs a completion day plus at least one of completion player name, completed target
        // name or group names. A token with a day but blank names and an empty group list is
        // rejected.
        return !MultiplayerQuestTokenData.getCompletionDay(stack).isBlank()
            && (!MultiplayerQuestTokenData.getCompletionPlayerName(stack).isBlank()
            || !MultiplayerQuestTokenData.getCompletedTargetName(stack).isBlank()
            || !MultiplayerQuestTokenData.getGroupNames(stack).isEmpty());
    }

    /**
     * A stored UUID string takes priority over the name.
     */
    private static boolean isOriginalQuestPlayer(class_3222 player, class_1799 token) {
        String uuid = MultiplayerQuestTokenData.getOriginalQuestPlayerUuid(token);

        if (!uuid.isBlank()) {
            try {
                return UUID.fromString(uuid).equals(player.method_5667());
            } catch (IllegalArgumentException ignored) {
                // A malformed stored UUID rejects the token instead of falling back to the name
                // check.
                return false;
            }
        }

        // Tokens without a stored UUID fall back to matching the player name
        return MultiplayerQuestTokenData.getOriginalQuestPlayerName(token)
            .equals(player.method_7334().name());
    }

    /**
     * A per-quest setting overrides the merchant setting. With no per-quest value, a missing
     * definition, quests block or safeguards block means items are consumed; otherwise the
     * safeguards flag decides.
     */
    private static boolean shouldConsumeQuestItems(String merchantId, MerchantDefinition.Quests.QuestSpec spec) {
        if (spec.consume_items_on_turnin != null) {
            return spec.consume_items_on_turnin;
        }

        MerchantDefinition def = MerchantConfigManager.get(merchantId);
        return def == null
            || def.quests == null
            || def.quests.safeguards == null
            || def.quests.safeguards.consume_items_on_turnin;
    }

    /**
     * Only currency_reward is given; a null or blank item id or a rolled count of 0 or less gives
     * nothing.
     */
    private static void giveRewards(class_3222 player, MerchantDefinition.Quests.QuestSpec spec) {
        if (spec.currency_reward != null && spec.currency_reward.item != null && !spec.currency_reward.item.isBlank()) {
            var item = class_7923.field_41178.method_63535(class_2960.method_60654(spec.currency_reward.item));
            int count = rollRewardCount(player, spec.currency_reward);
            if (count <= 0) return;
            class_1799 reward = new class_1799(item, count);
            // If method_7394 on the inventory returns false, the same reward stack goes to
            // method_7328 instead.
            if (!player.method_31548().method_7394(reward)) {
                player.method_7328(reward, false);
            }
            return;
        }
    }

    /**
     * A fixed count wins. With no min_count the result is max_count or 0. Otherwise min is clamped
     * to at least 0, max is raised to at least min, and the span passed to method_43048 is (max -
     * min) + 1. For min 2 and max 5 the span is 4. For min 3 and max 1, max becomes 3, the span is
     * 1 and the base is 3.
     */
    private static int rollRewardCount(class_3222 player, MerchantDefinition.Quests.QuestSpec.Reward reward) {
        if (reward.count != null) return reward.count;
        if (reward.min_count == null) return reward.max_count != null ? reward.max_count : 0;

        int min = Math.max(0, reward.min_count);
        int max = reward.max_count != null ? Math.max(min, reward.max_count) : min;
        return min + player.method_59922().method_43048((max - min) + 1);
    }

    /**
     * A requirements list needs every entry to hold; without one, the single item and then the tag
     * are checked against fallbackCount, and a spec with none of these is never ready.
     */
    private static boolean hasInventoryRequirements(class_3222 player, MerchantDefinition.Quests.QuestSpec spec, int fallbackCount) {
        if (spec.requirements != null && !spec.requirements.isEmpty()) {
            for (MerchantDefinition.Quests.QuestSpec.Requirement requirement : spec.requirements) {
                if (!hasRequirement(player, requirement)) return false;
            }
            return true;
        }

        if (spec.item != null && !spec.item.isBlank()) {
            return countItem(player, spec.item) >= fallbackCount;
        }

        if (spec.tag != null && !spec.tag.isBlank()) {
            return countTag(player, spec.tag) >= fallbackCount;
        }

        return false;
    }

    private static boolean hasRequirement(class_3222 player, MerchantDefinition.Quests.QuestSpec.Requirement requirement) {
        if (requirement == null) return false;
        // A configured count of 0 or less is raised to 1. When both item and tag are set, only the
        // item is checked.
        int count = Math.max(1, requirement.count);
        if (requirement.item != null && !requirement.item.isBlank()) {
            return countItem(player, requirement.item) >= count;
        }
        if (requirement.tag != null && !requirement.tag.isBlank()) {
            return countTag(player, requirement.tag) >= count;
        }
        return false;
    }

    /**
     * One matching requirement is enough here, unlike readiness, where all must hold; amounts are
     * ignored.
     */
    private static boolean matchesInventoryCheckHeldItem(class_1799 heldStack, MerchantDefinition.Quests.QuestSpec spec) {
        if (heldStack == null || heldStack.method_7960()) return false;

        if (spec.requirements != null && !spec.requirements.isEmpty()) {
            for (MerchantDefinition.Quests.QuestSpec.Requirement requirement : spec.requirements) {
                if (matchesRequirement(heldStack, requirement)) {
                    return true;
                }
            }
            return false;
        }

        if (spec.item != null && !spec.item.isBlank()) {
            return heldStack.method_31574(class_7923.field_41178.method_63535(class_2960.method_60654(spec.item)));
        }

        if (spec.tag != null && !spec.tag.isBlank()) {
            var key = class_6862.method_40092(
                class_7924.field_41197,
                class_2960.method_60654(spec.tag)
            );
            return heldStack.method_31573(key);
        }

        return false;
    }

    private static boolean matchesRequirement(class_1799 stack, MerchantDefinition.Quests.QuestSpec.Requirement requirement) {
        if (requirement == null || stack == null || stack.method_7960()) return false;

        // The item takes precedence over the tag, as in hasRequirement.
        if (requirement.item != null && !requirement.item.isBlank()) {
            return stack.method_31574(class_7923.field_41178.method_63535(class_2960.method_60654(requirement.item)));
        }

        if (requirement.tag != null && !requirement.tag.isBlank()) {
            var key = class_6862.method_40092(
                class_7924.field_41197,
                class_2960.method_60654(requirement.tag)
            );
            return stack.method_31573(key);
        }

        return false;
    }

    /**
     * Adds the amount of every matching slot across the whole inventory; a null or blank id counts
     * as 0.
     */
    private static int countItem(class_3222 player, String itemId) {
        if (itemId == null || itemId.isBlank()) return 0;
        var item = class_7923.field_41178.method_63535(class_2960.method_60654(itemId));
        int total = 0;
        var inv = player.method_31548();
        for (int i = 0; i < inv.method_5439(); i++) {
            var stack = inv.method_5438(i);
            if (stack.method_31574(item)) total += stack.method_7947();
        }
        return total;
    }

    private static int countTag(class_3222 player, String tagId) {
        if (tagId == null || tagId.isBlank()) return 0;
        var key = class_6862.method_40092(
            class_7924.field_41197,
            class_2960.method_60654(tagId)
        );
        int total = 0;
        var inv = player.method_31548();
        for (int i = 0; i < inv.method_5439(); i++) {
            var stack = inv.method_5438(i);
            if (stack.method_31573(key)) total += stack.method_7947();
        }
        return total;
    }

    /**
     * Takes from matching slots in index order until the count is met. Asking for 5 with slots
     * holding 3 and 4 takes 3 and then 2, leaving 2. A shortfall is not reported, so callers check
     * countItem first.
     */
    private static void removeItem(class_3222 player, String itemId, int count) {
        if (itemId == null || itemId.isBlank()) return;
        var item = class_7923.field_41178.method_63535(class_2960.method_60654(itemId));
        int remaining = count;
        var inv = player.method_31548();
        for (int i = 0; i < inv.method_5439() && remaining > 0; i++) {
            var stack = inv.method_5438(i);
            if (stack.method_31574(item)) {
                int taken = Math.min(stack.method_7947(), remaining);
                stack.method_7934(taken);
                remaining -= taken;
            }
        }
    }

    /**
     * Same slot-order removal as removeItem, but matching by tag.
     */
    private static void removeTag(class_3222 player, String tagId, int count) {
        if (tagId == null || tagId.isBlank()) return;
        var key = class_6862.method_40092(
            class_7924.field_41197,
            class_2960.method_60654(tagId)
        );
        int remaining = count;
        var inv = player.method_31548();
        for (int i = 0; i < inv.method_5439() && remaining > 0; i++) {
            var stack = inv.method_5438(i);
            if (stack.method_31573(key)) {
                int taken = Math.min(stack.method_7947(), remaining);
                stack.method_7934(taken);
                remaining -= taken;
            }
        }
    }

    /**
     * Needs a stack in one slot with both the field_49631 component and a weapon-like id.
     */
    private static boolean hasNamedWeapon(class_3222 player) {
        var inv = player.method_31548();
        for (int i = 0; i < inv.method_5439(); i++) {
            var stack = inv.method_5438(i);
            if (!stack.method_7960() && stack.method_57826(class_9334.field_49631) && isWeapon(stack)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requires four equipment slots to be non-empty; what occupies them is not checked.
     */
    private static boolean hasArmorSet(class_3222 player) {
        return !player.method_6118(class_1304.field_6169).method_7960()
            && !player.method_6118(class_1304.field_6174).method_7960()
            && !player.method_6118(class_1304.field_6172).method_7960()
            && !player.method_6118(class_1304.field_6166).method_7960();
    }

    /**
     * Substring test on the id path, so any path containing these fragments passes, including one
     * such as "pickaxe"; "crossbow" is already covered by "bow".
     */
    private static boolean isWeapon(class_1799 stack) {
        String path = class_7923.field_41178.method_10221(stack.method_7909()).method_12832();
        return path.contains("sword") || path.contains("axe") || path.contains("bow") || path.contains("crossbow");
    }

    /**
     * Same substring test, on the four armor piece words.
     */
    private static boolean isArmor(class_1799 stack) {
        String path = class_7923.field_41178.method_10221(stack.method_7909()).method_12832();
        return path.contains("helmet") || path.contains("chestplate") || path.contains("leggings") || path.contains("boots");
    }
}
