/*
 * Answers quest questions about a player by scanning the quest inventory first and then the main
 * inventory, so a card in the quest inventory is found or consumed before one in the main
 * inventory. Lookups match either on quest id alone or on quest id plus plane and merchant. A
 * stack's blank plane or merchant is read as "innistrad" or "innistrad:hunter", the same defaults
 * QuestProgressTracker uses. Every public method turns away a null or blank quest id before
 * scanning, and the class holds no state between calls.
 */
package com.welratec.merchants_spark.quest;

import com.welratec.merchants_spark.init.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

public final class PlayerQuestLookup {
    private PlayerQuestLookup() {
    }

    /**
     * Checks only matchesQuestId, so the card's plane and merchant play no part in the result.
     */
    public static boolean hasQuest(class_1657 player, String questId) {
        if (questId == null || questId.isBlank()) return false;
        return hasMatchingQuest(player, stack -> matchesQuestId(stack, questId));
    }

    /**
     * A null planeId or merchantId never matches, because safeEquals rejects a null expected
     * value.
     */
    public static boolean hasQuest(class_1657 player, String questId, String planeId, String merchantId) {
        if (questId == null || questId.isBlank()) return false;
        return hasMatchingQuest(player, stack -> matchesQuest(stack, questId, planeId, merchantId));
    }

    /**
     * Returns the first matching stack, or the empty stack field_8037 when the id is blank or no
     * slot matches, so callers test for empty rather than null.
     */
    public static class_1799 findQuestStack(class_1657 player, String questId, String planeId, String merchantId) {
        if (questId == null || questId.isBlank()) return class_1799.field_8037;

        PlayerQuestInventory questInv = ((QuestInventoryAccess) player).merchantsSpark$getQuestInventory();
        for (int i = 0; i < questInv.method_5439(); i++) {
            class_1799 stack = questInv.method_5438(i);
            if (matchesQuest(stack, questId, planeId, merchantId)) return stack;
        }

        class_1661 inv = player.method_31548();
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 stack = inv.method_5438(i);
            if (matchesQuest(stack, questId, planeId, merchantId)) return stack;
        }

        return class_1799.field_8037;
    }

    /**
     * Shared scan for both hasQuest overloads; the main inventory is read only when no
     * quest-inventory slot was accepted.
     */
    private static boolean hasMatchingQuest(class_1657 player, Predicate<class_1799> predicate) {
        PlayerQuestInventory questInv = ((QuestInventoryAccess) player).merchantsSpark$getQuestInventory();
        for (int i = 0; i < questInv.method_5439(); i++) {
            if (predicate.test(questInv.method_5438(i))) return true;
        }

        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            if (predicate.test(player.method_31548().method_5438(i))) return true;
        }

        return false;
    }

    public static boolean matchesQuestId(class_1799 stack, String questId) {
        return QuestStackData.hasQuestId(stack, questId);
    }

    /**
     * A card with neither plane nor merchant stored is read as the defaults, so
     * matchesQuest(stack, id, "innistrad", "innistrad:hunter") is true for it and any other plane
     * or merchant is false.
     */
    public static boolean matchesQuest(class_1799 stack, String questId, String planeId, String merchantId) {
        if (!matchesQuestId(stack, questId)) return false;
        return safeEquals(normalizedPlaneId(stack), planeId)
                && safeEquals(normalizedMerchantId(stack), merchantId);
    }

    /**
     * Gives one record per quest card held, quest inventory first; two cards with the same ids
     * give two records.
     */
    public static List<ActiveQuestRecord> getActiveQuests(class_3222 player) {
        List<ActiveQuestRecord> out = new ArrayList<>();
        PlayerQuestInventory questInv = ((QuestInventoryAccess) player).merchantsSpark$getQuestInventory();
        for (int i = 0; i < questInv.method_5439(); i++) addQuestStack(out, questInv.method_5438(i));

        class_1661 inv = player.method_31548();
        for (int i = 0; i < inv.method_5439(); i++) addQuestStack(out, inv.method_5438(i));
        return out;
    }

    /**
     * Empty stacks, non-quest items and cards without a quest id add nothing; blank plane and
     * merchant get the same defaults that matchesQuest compares against.
     */
    private static void addQuestStack(List<ActiveQuestRecord> out, class_1799 stack) {
        if (stack == null || stack.method_7960() || !stack.method_31574(ModItems.QUEST)) return;

        String questId = QuestStackData.getQuestId(stack);
        if (questId == null || questId.isBlank()) return;

        String merchantId = QuestStackData.getMerchantId(stack);
        String planeId = QuestStackData.getPlaneId(stack);
        if (merchantId == null || merchantId.isBlank()) merchantId = "innistrad:hunter";
        if (planeId == null || planeId.isBlank()) planeId = "innistrad";

        out.add(new ActiveQuestRecord(questId, planeId, merchantId));
    }

    /**
     * Consumes exactly one matching quest item by setting it to EMPTY.
     */
    public static void completeQuest(class_3222 player, String questId) {
        if (questId == null || questId.isBlank()) return;
        completeMatchingQuest(player, stack -> matchesQuestId(stack, questId));
    }

    public static void completeQuest(class_3222 player, String questId, String planeId, String merchantId) {
        if (questId == null || questId.isBlank()) return;
        completeMatchingQuest(player, stack -> matchesQuest(stack, questId, planeId, merchantId));
    }

    /**
     * Clears only the first match and returns, so a duplicate card elsewhere survives; when
     * nothing matches, nothing changes.
     */
    private static void completeMatchingQuest(class_3222 player, Predicate<class_1799> predicate) {
        PlayerQuestInventory questInv = ((QuestInventoryAccess) player).merchantsSpark$getQuestInventory();
        for (int i = 0; i < questInv.method_5439(); i++) {
            class_1799 stack = questInv.method_5438(i);
            if (predicate.test(stack)) {
                questInv.method_5447(i, class_1799.field_8037);
                questInv.method_5431();
                return;
            }
        }

        class_1661 inv = player.method_31548();
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 stack = inv.method_5438(i);
            if (predicate.test(stack)) {
                inv.method_5447(i, class_1799.field_8037);
                return;
            }
        }
    }

    private static String normalizedPlaneId(class_1799 stack) {
        String planeId = QuestStackData.getPlaneId(stack);
        return planeId == null || planeId.isBlank() ? "innistrad" : planeId;
    }

    private static String normalizedMerchantId(class_1799 stack) {
        String merchantId = QuestStackData.getMerchantId(stack);
        return merchantId == null || merchantId.isBlank() ? "innistrad:hunter" : merchantId;
    }

    /**
     * A null expected value never matches; actual is never null here because both normalizers
     * replace null with a default.
     */
    private static boolean safeEquals(String actual, String expected) {
        return expected != null && expected.equals(actual);
    }

    /**
     * Returns true if the player has a matching quest item whose objective is completed.
     */
    public static boolean isObjectiveComplete(class_3222 player, String questId) {
        if (questId == null || questId.isBlank()) return false;

        PlayerQuestInventory questInv = ((QuestInventoryAccess) player).merchantsSpark$getQuestInventory();
        for (int i = 0; i < questInv.method_5439(); i++) {
            class_1799 stack = questInv.method_5438(i);
            if (matchesQuestId(stack, questId) && QuestStackData.isComplete(stack)) return true;
        }

        class_1661 inv = player.method_31548();
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 stack = inv.method_5438(i);
            if (matchesQuestId(stack, questId) && QuestStackData.isComplete(stack)) return true;
        }

        return false;
    }

    public static boolean isObjectiveComplete(class_3222 player, String questId, String planeId, String merchantId) {
        if (questId == null || questId.isBlank()) return false;

        PlayerQuestInventory questInv = ((QuestInventoryAccess) player).merchantsSpark$getQuestInventory();
        for (int i = 0; i < questInv.method_5439(); i++) {
            class_1799 stack = questInv.method_5438(i);
            if (matchesQuest(stack, questId, planeId, merchantId) && QuestStackData.isComplete(stack)) return true;
        }

        class_1661 inv = player.method_31548();
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 stack = inv.method_5438(i);
            if (matchesQuest(stack, questId, planeId, merchantId) && QuestStackData.isComplete(stack)) return true;
        }
        return false;
    }

    /**
     * As built by addQuestStack, planeId and merchantId already hold the defaults when the card
     * left them blank.
     */
    public record ActiveQuestRecord(String questId, String planeId, String merchantId) {
    }
}
