/*
 * Runs multiplayer quest tokens on the server. giveQuestToken hands a token to the player who
 * takes a quest with a multiplayer type, and tokens are completed in two ways. First, a tick
 * handler registered by init scans every online player's inventory once per 20 ticks: it completes
 * give tokens held by someone other than the original player, and it adds hangout time while the
 * original player has another qualifying player within 64 blocks in the same world. Second,
 * onPlayerHurt completes hurt tokens when the original player hits another player while holding
 * the token. Each completion first requires an open, non-memorabilia token whose original player,
 * matched by UUID or name, still has an active quest with the same quest, plane and merchant ids.
 */
package com.welratec.merchants_spark.quest;

import com.welratec.merchants_spark.config.MerchantDefinition;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1282;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class MultiplayerQuestTokenService {
    private static final int SCAN_INTERVAL_TICKS = 20;
    private static final DateTimeFormatter COMPLETION_DATE_FORMAT =
            DateTimeFormatter.ofPattern("M/d/yyyy");

    private MultiplayerQuestTokenService() {
    }

    /**
     * Must be called once; each call registers the tick handler again.
     */
    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(MultiplayerQuestTokenService::tickServer);
    }

    public static boolean isMultiplayerQuestAvailable(class_3222 player) {
        MinecraftServer server = player.method_51469().method_8503();
        // True when either of the two server flags is set or more than one player is listed. A
        // lone player with neither flag set gets false.
        return server.method_3816() || server.method_3860() || server.method_3760().method_14571().size() > 1;
    }

    public static boolean isMultiplayerQuest(MerchantDefinition.Quests.QuestSpec spec) {
        return spec != null && MultiplayerQuestTokenData.isMultiplayerQuestType(spec.type);
    }

    public static void giveQuestToken(
            class_3222 player,
            String planeId,
            String merchantId,
            MerchantDefinition.Quests.QuestSpec spec
    ) {
        // Quests whose type doesn't normalize to a multiplayer type get no token.
        if (!isMultiplayerQuest(spec)) {
            return;
        }

        class_1799 token = MultiplayerQuestTokenData.create(
                planeId,
                merchantId,
                spec.quest_id,
                spec.type,
                player
        );

        // If inventory insertion reports failure and the stack is still not empty, the leftover
        // token is passed to method_7328.
        if (!player.method_31548().method_7394(token) && !token.method_7960()) {
            player.method_7328(token, false);
        }
    }

    /**
     * Completes only when a player hits a different player while holding a hurt-type token. The
     * hitter must also be the token's original player with the matching active quest.
     */
    public static void onPlayerHurt(class_3222 target, class_1282 source, class_3218 world) {
        if (!(source.method_5529() instanceof class_3222 attacker) || attacker == target) {
            return;
        }

        class_1799 held = attacker.method_6047();
        if (!MultiplayerQuestTokenData.isToken(held)
                || !MultiplayerQuestTokenData.TYPE_HURT_PLAYER.equals(MultiplayerQuestTokenData.getMultiplayerQuestType(held))) {
            return;
        }

        if (!canCompleteTokenForOriginal(attacker, held)) {
            return;
        }

        // Records the victim's name as the completed target, with a blank completion player and no
        // group.
        MultiplayerQuestTokenData.markCompleted(
                held,
                "",
                target.method_7334().name(),
                currentDate(),
                List.of()
        );
        // The token was edited in place in the attacker's inventory, so the inventory is marked
        // changed.
        attacker.method_31548().method_5431();
        attacker.method_7353(class_2561.method_43470("Multiplayer quest token completed."), true);
    }

    private static void tickServer(MinecraftServer server) {
        // Inventories are only scanned once every SCAN_INTERVAL_TICKS ticks.
        if (server.method_3780() % SCAN_INTERVAL_TICKS != 0) {
            return;
        }

        for (class_3222 player : server.method_3760().method_14571()) {
            scanPlayerInventory(player);
        }
    }

    /**
     * Visits every slot by index. Hurt tokens match neither branch here because onPlayerHurt
     * completes them.
     */
    private static void scanPlayerInventory(class_3222 holder) {
        class_1661 inventory = holder.method_31548();
        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            class_1799 stack = inventory.method_5438(slot);

            if (!MultiplayerQuestTokenData.isToken(stack)
                    || MultiplayerQuestTokenData.isCompleted(stack)
                    || MultiplayerQuestTokenData.isKeptAsMemorabilia(stack)) {
                continue;
            }

            String type = MultiplayerQuestTokenData.getMultiplayerQuestType(stack);
            if (MultiplayerQuestTokenData.TYPE_GIVE_TO_PLAYER.equals(type)) {
                tryCompleteGiveQuest(holder, stack);
            } else if (MultiplayerQuestTokenData.TYPE_HANGOUT_PLAYER.equals(type)) {
                tryProgressHangoutQuest(holder, stack);
            }
        }
    }

    // A give token completes once it is held by someone other than the player who took the quest.
    private static void tryCompleteGiveQuest(class_3222 holder, class_1799 token) {
        if (isOriginalPlayer(holder, token)) {
            return;
        }

        // The original player must be online, found by UUID or by name, and still have the
        // matching active quest. If not, the token stays open and is checked again at the next
        // scan.
        class_3222 original = findOriginalPlayer(holder.method_51469().method_8503(), token);
        if (original == null || !canCompleteTokenForOriginal(original, token)) {
            return;
        }

        MultiplayerQuestTokenData.markCompleted(
                token,
                holder.method_7334().name(),
                "",
                currentDate(),
                List.of()
        );
        holder.method_31548().method_5431();
        holder.method_7353(class_2561.method_43470("You received a completed multiplayer quest token."), true);
        original.method_7353(class_2561.method_43470(holder.method_7334().name() + " completed your multiplayer quest token."), true);
    }

    private static void tryProgressHangoutQuest(class_3222 holder, class_1799 token) {
        // Progress is counted only from the original player's own inventory and only while their
        // quest is still active.
        if (!isOriginalPlayer(holder, token) || !canCompleteTokenForOriginal(holder, token)) {
            return;
        }

        List<class_3222> nearbyPlayers = nearbyPlayers(holder);
        // A scan with no one nearby adds nothing, but progress already stored on the token is kept
        // and not reset.
        if (nearbyPlayers.isEmpty()) {
            return;
        }

        // Adds one scan interval of 20 ticks, so the 36000-tick threshold needs 1800 scans with
        // company, and these need not be in a row.
        int progress = MultiplayerQuestTokenData.addHangoutTicks(token, SCAN_INTERVAL_TICKS);
        holder.method_31548().method_5431();

        if (progress < MultiplayerQuestTokenData.HANGOUT_REQUIRED_TICKS) {
            return;
        }

        // Only the players nearby at the scan that completes the quest are recorded. One player A
        // gives completion player "A" and no group, while A and B give a blank completion player
        // and the group [A, B].
        List<String> names = nearbyPlayers.stream()
                .map(player -> player.method_7334().name())
                .toList();

        MultiplayerQuestTokenData.markCompleted(
                token,
                names.size() == 1 ? names.getFirst() : "",
                "",
                currentDate(),
                names.size() > 1 ? names : List.of()
        );
        holder.method_31548().method_5431();
        holder.method_7353(class_2561.method_43470("Hangout multiplayer quest token completed."), true);
    }

    /**
     * Skips the holder itself, players in another world and players rejected by the two state
     * checks. Squared distances are compared with 4096, so no square root is taken.
     */
    private static List<class_3222> nearbyPlayers(class_3222 holder) {
        double maxDistanceSqr = MultiplayerQuestTokenData.HANGOUT_RADIUS_BLOCKS
                * MultiplayerQuestTokenData.HANGOUT_RADIUS_BLOCKS;
        List<class_3222> nearby = new ArrayList<>();

        for (class_3222 other : holder.method_51469().method_8503().method_3760().method_14571()) {
            if (other == holder
                    || other.method_51469() != holder.method_51469()
                    || !other.method_5805()
                    || other.method_7325()) {
                continue;
            }

            if (other.method_5858(holder) <= maxDistanceSqr) {
                nearby.add(other);
            }
        }

        return nearby;
    }

    /**
     * All four checks must pass. The completed and memorabilia checks come first, before the
     * costlier scan of active quests.
     */
    private static boolean canCompleteTokenForOriginal(class_3222 original, class_1799 token) {
        return !MultiplayerQuestTokenData.isCompleted(token)
                && !MultiplayerQuestTokenData.isKeptAsMemorabilia(token)
                && isOriginalPlayer(original, token)
                && hasMatchingActiveQuest(original, token);
    }

    private static boolean hasMatchingActiveQuest(class_3222 player, class_1799 token) {
        String questId = MultiplayerQuestTokenData.getQuestId(token);
        String planeId = MultiplayerQuestTokenData.getPlaneId(token);
        String merchantId = MultiplayerQuestTokenData.getMerchantId(token);

        // The token's ids are never null because getString falls back to "", so calling equals on
        // them is null-safe even when a record field is null.
        for (PlayerQuestLookup.ActiveQuestRecord active : PlayerQuestLookup.getActiveQuests(player)) {
            if (questId.equals(active.questId())
                    && planeId.equals(active.planeId())
                    && merchantId.equals(active.merchantId())) {
                return true;
            }
        }

        return false;
    }

    // Matches by stored UUID when present, otherwise falls back to the stored player name.
    private static boolean isOriginalPlayer(class_3222 player, class_1799 token) {
        String uuid = MultiplayerQuestTokenData.getOriginalQuestPlayerUuid(token);
        if (!uuid.isBlank()) {
            try {
                return UUID.fromString(uuid).equals(player.method_5667());
            } catch (IllegalArgumentException ignored) {
                return false;
            }
        }

        return MultiplayerQuestTokenData.getOriginalQuestPlayerName(token)
                .equals(player.method_7334().name());
    }

    /**
     * Looks up by UUID when one is stored, and a malformed UUID gives null. The name is used only
     * when the UUID is blank, and the result is null when the player isn't online.
     */
    private static class_3222 findOriginalPlayer(MinecraftServer server, class_1799 token) {
        String uuid = MultiplayerQuestTokenData.getOriginalQuestPlayerUuid(token);
        if (!uuid.isBlank()) {
            try {
                return server.method_3760().method_14602(UUID.fromString(uuid));
            } catch (IllegalArgumentException ignored) {
                return null;
            }
        }

        String name = MultiplayerQuestTokenData.getOriginalQuestPlayerName(token);
        return name.isBlank() ? null : server.method_3760().method_14566(name);
    }

    private static String currentDate() {
        // Uses the server's default time zone and writes month/day/year with no leading zeros on
        // month or day.
        return LocalDate.now(ZoneId.systemDefault()).format(COMPLETION_DATE_FORMAT);
    }
}
