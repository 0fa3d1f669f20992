/*
 * Keeps the state of a multiplayer quest token in the custom data compound of the token's item
 * stack. That state covers the plane, merchant and quest ids, the original player's name and UUID,
 * completion details, hangout progress and a list of group names. create writes a compound with
 * every key set to a default. Each reader goes through tag, which hands back a copy, so each
 * mutator reads, edits and then writes the whole compound back through setTag. Quest type strings
 * from aliases are folded into three canonical names, or "" when unknown, and missing keys read as
 * "", 0 or false.
 */
package com.welratec.merchants_spark.quest;

import com.welratec.merchants_spark.init.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_3222;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

/**
 * Holds only static members; the private constructor keeps it from being instantiated.
 */
public final class MultiplayerQuestTokenData {
    public static final String TYPE_GIVE_TO_PLAYER = "give_to_player";
    public static final String TYPE_HURT_PLAYER = "hurt_player";
    public static final String TYPE_HANGOUT_PLAYER = "hangout_player";
    /**
     * Acts as both the cap and the completion threshold for hangout progress: addHangoutTicks
     * clamps to it, and the service completes the quest once progress reaches it. At 20 server
     * ticks per second this is 1800 seconds, or 30 minutes.
     */
    public static final int HANGOUT_REQUIRED_TICKS = 36000;
    /**
     * nearbyPlayers squares this radius (64 * 64 = 4096) and compares it with a squared distance.
     */
    public static final int HANGOUT_RADIUS_BLOCKS = 64;

    /**
     * These key strings are persisted on existing stacks, so renaming one makes old tokens read
     * that field as its default.
     */
    private static final String KEY_PLANE_ID = "planeId";
    private static final String KEY_MERCHANT_ID = "merchantId";
    private static final String KEY_QUEST_ID = "questId";
    private static final String KEY_ORIGINAL_PLAYER_NAME = "originalQuestPlayerName";
    private static final String KEY_ORIGINAL_PLAYER_UUID = "originalQuestPlayerUuid";
    private static final String KEY_COMPLETION_PLAYER_NAME = "completionPlayerName";
    private static final String KEY_COMPLETED_TARGET_NAME = "completedTargetName";
    /**
     * create and markCompleted write this key as a string, but getCompletionDay also accepts an
     * integer stored under it.
     */
    private static final String KEY_COMPLETION_DAY = "completionDay";
    private static final String KEY_MULTIPLAYER_QUEST_TYPE = "multiplayerQuestType";
    private static final String KEY_COMPLETED = "completed";
    private static final String KEY_KEPT_AS_MEMORABILIA = "keptAsMemorabilia";
    private static final String KEY_HANGOUT_TICKS = "hangoutTicks";
    private static final String KEY_GROUP_NAMES = "groupNames";

    private MultiplayerQuestTokenData() {
    }

    /**
     * The null and empty checks run before the item comparison, so a null or empty stack gives
     * false.
     */
    public static boolean isToken(class_1799 stack) {
        return stack != null
                && !stack.method_7960()
                && stack.method_31574(ModItems.MERCHANT_TOKEN);
    }

    /**
     * True exactly when the type maps to one of the three canonical names, for example
     * "handoff_token" gives true and "fetch" gives false.
     */
    public static boolean isMultiplayerQuestType(String questType) {
        return !normalizeQuestType(questType).isBlank();
    }

    // Maps the accepted aliases onto the canonical type names; unknown types become "".
    public static String normalizeQuestType(String questType) {
        if (questType == null || questType.isBlank()) {
            return "";
        }

        // The input is trimmed and lowercased with Locale.ROOT so casing and padding don't matter,
        // for example " Hurt_Another_Player " becomes "hurt_player".
        return switch (questType.trim().toLowerCase(Locale.ROOT)) {
            case "give_to_player", "give_to_another_player", "give_another_player", "handoff_token" ->
                    TYPE_GIVE_TO_PLAYER;
            case "hurt_player", "hurt_another_player" -> TYPE_HURT_PLAYER;
            case "hangout_player", "hangout_with_player", "hang_out_player", "hang_out_with_another_player" ->
                    TYPE_HANGOUT_PLAYER;
            default -> "";
        };
    }

    /**
     * originalPlayer is dereferenced and must not be null, while null ids are stored as "". An
     * unknown questType is stored as "", and the service matches no type branch for such a token.
     */
    public static class_1799 create(
            String planeId,
            String merchantId,
            String questId,
            String questType,
            class_3222 originalPlayer
    ) {
        class_1799 stack = new class_1799(ModItems.MERCHANT_TOKEN);
        // The compound starts as a copy of the default empty custom data, so the token carries
        // only the keys written below.
        class_2487 nbt = class_9279.field_49302.method_57461();

        nbt.method_10582(KEY_PLANE_ID, safe(planeId));
        nbt.method_10582(KEY_MERCHANT_ID, safe(merchantId));
        nbt.method_10582(KEY_QUEST_ID, safe(questId));
        nbt.method_10582(KEY_ORIGINAL_PLAYER_NAME, originalPlayer.method_7334().name());
        nbt.method_10582(KEY_ORIGINAL_PLAYER_UUID, originalPlayer.method_5667().toString());
        // The completion fields start as empty strings, so the getters return "" and not a default
        // for a missing key.
        nbt.method_10582(KEY_COMPLETION_PLAYER_NAME, "");
        nbt.method_10582(KEY_COMPLETED_TARGET_NAME, "");
        nbt.method_10582(KEY_COMPLETION_DAY, "");
        nbt.method_10582(KEY_MULTIPLAYER_QUEST_TYPE, normalizeQuestType(questType));
        nbt.method_10556(KEY_COMPLETED, false);
        nbt.method_10556(KEY_KEPT_AS_MEMORABILIA, false);
        // Hangout progress starts at zero and grows only through addHangoutTicks.
        nbt.method_10569(KEY_HANGOUT_TICKS, 0);
        nbt.method_10566(KEY_GROUP_NAMES, new class_2499());

        setTag(stack, nbt);
        return stack;
    }

    public static String getPlaneId(class_1799 stack) {
        return getString(stack, KEY_PLANE_ID);
    }

    public static String getMerchantId(class_1799 stack) {
        return getString(stack, KEY_MERCHANT_ID);
    }

    public static String getQuestId(class_1799 stack) {
        return getString(stack, KEY_QUEST_ID);
    }

    public static String getOriginalQuestPlayerName(class_1799 stack) {
        return getString(stack, KEY_ORIGINAL_PLAYER_NAME);
    }

    public static String getOriginalQuestPlayerUuid(class_1799 stack) {
        return getString(stack, KEY_ORIGINAL_PLAYER_UUID);
    }

    public static String getCompletionPlayerName(class_1799 stack) {
        return getString(stack, KEY_COMPLETION_PLAYER_NAME);
    }

    public static String getCompletedTargetName(class_1799 stack) {
        return getString(stack, KEY_COMPLETED_TARGET_NAME);
    }

    /**
     * The string read is tried first. If it comes back blank, the integer read is tried: a stored
     * 12 gives "12", while zero or a missing key gives "".
     */
    public static String getCompletionDay(class_1799 stack) {
        String value = getString(stack, KEY_COMPLETION_DAY);
        if (!value.isBlank()) {
            return value;
        }

        // Older tokens stored the completion day as an integer.
        int legacyDay = getInt(stack, KEY_COMPLETION_DAY);
        return legacyDay > 0 ? Integer.toString(legacyDay) : "";
    }

    /**
     * The stored value is normalized again, so a stored alias or a casing variant still compares
     * equal to the TYPE_ constants.
     */
    public static String getMultiplayerQuestType(class_1799 stack) {
        return normalizeQuestType(getString(stack, KEY_MULTIPLAYER_QUEST_TYPE));
    }

    public static boolean isCompleted(class_1799 stack) {
        return getBool(stack, KEY_COMPLETED);
    }

    public static boolean isKeptAsMemorabilia(class_1799 stack) {
        return getBool(stack, KEY_KEPT_AS_MEMORABILIA);
    }

    public static int getHangoutTicks(class_1799 stack) {
        return getInt(stack, KEY_HANGOUT_TICKS);
    }

    /**
     * Builds a new list from the stored list. Entries that read as blank (the default passed for
     * each index) are left out.
     */
    public static List<String> getGroupNames(class_1799 stack) {
        List<String> names = new ArrayList<>();
        class_2499 list = tag(stack).method_68569(KEY_GROUP_NAMES);

        for (int i = 0; i < list.size(); i++) {
            String name = list.method_68577(i, "");
            if (!name.isBlank()) {
                names.add(name);
            }
        }

        return names;
    }

    /**
     * A non-token stack or a non-positive tick count returns the current value without writing.
     * Otherwise the sum is clamped: for example 35990 + 20 gives 36000, and any further call stays
     * at 36000.
     */
    public static int addHangoutTicks(class_1799 stack, int ticks) {
        if (!isToken(stack) || ticks <= 0) {
            return getHangoutTicks(stack);
        }

        class_2487 nbt = tag(stack);
        int next = Math.min(HANGOUT_REQUIRED_TICKS, nbt.method_68083(KEY_HANGOUT_TICKS, 0) + ticks);
        nbt.method_10569(KEY_HANGOUT_TICKS, next);
        setTag(stack, nbt);
        return next;
    }

    /**
     * Does nothing for a non-token, an already completed token or a memorabilia token, so the
     * first completion is final and later calls can't overwrite its details.
     */
    public static void markCompleted(
            class_1799 stack,
            String completionPlayerName,
            String completedTargetName,
            String completionDay,
            List<String> groupNames
    ) {
        if (!isToken(stack) || isCompleted(stack) || isKeptAsMemorabilia(stack)) {
            return;
        }

        class_2487 nbt = tag(stack);
        nbt.method_10556(KEY_COMPLETED, true);
        // Null arguments are stored as "", so the getters never see a missing completion field.
        nbt.method_10582(KEY_COMPLETION_DAY, safe(completionDay));
        nbt.method_10582(KEY_COMPLETION_PLAYER_NAME, safe(completionPlayerName));
        nbt.method_10582(KEY_COMPLETED_TARGET_NAME, safe(completedTargetName));

        // The group list is replaced as a whole. Null or blank names are dropped, and a null
        // groupNames gives an empty list.
        class_2499 group = new class_2499();
        if (groupNames != null) {
            for (String name : groupNames) {
                if (name == null || name.isBlank()) {
                    continue;
                }
                group.add(class_2519.method_23256(name));
            }
        }

        nbt.method_10566(KEY_GROUP_NAMES, group);
        setTag(stack, nbt);
    }

    /**
     * Only sets the flag. Once it is set, markCompleted does nothing and the service's inventory
     * scan skips the token, whether or not it was completed.
     */
    public static void markMemorabilia(class_1799 stack) {
        if (!isToken(stack)) {
            return;
        }

        class_2487 nbt = tag(stack);
        nbt.method_10556(KEY_KEPT_AS_MEMORABILIA, true);
        setTag(stack, nbt);
    }

    // Returns a copy of the stack's custom data; changes must be written back with setTag.
    private static class_2487 tag(class_1799 stack) {
        // A null or empty stack yields a fresh empty compound, so every read on it returns its
        // default.
        if (stack == null || stack.method_7960()) {
            return new class_2487();
        }

        class_9279 nbtComponent = stack.method_58694(class_9334.field_49628);
        // A stack without the custom data component falls back to a copy of the default empty
        // compound.
        return nbtComponent == null ? class_9279.field_49302.method_57461() : nbtComponent.method_57461();
    }

    /**
     * Replaces the whole custom data component with one built from nbt, so any key missing from
     * nbt is gone afterwards.
     */
    private static void setTag(class_1799 stack, class_2487 nbt) {
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(nbt));
    }

    /**
     * A missing key reads as the empty string; getInt and getBool likewise fall back to 0 and
     * false.
     */
    private static String getString(class_1799 stack, String key) {
        return tag(stack).method_10558(key).orElse("");
    }

    private static int getInt(class_1799 stack, String key) {
        return tag(stack).method_10550(key).orElse(0);
    }

    private static boolean getBool(class_1799 stack, String key) {
        return tag(stack).method_10577(key).orElse(false);
    }

    private static String safe(String value) {
        return value == null ? "" : value;
    }
}
