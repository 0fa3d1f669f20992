package com.welratec.merchants_spark.quest;

import com.welratec.merchants_spark.blood.BloodMoonManager;
import com.welratec.merchants_spark.init.ModItems;
import com.welratec.merchants_spark.net.payload.MerchantStatePayload;
import com.welratec.merchants_spark.ui.MerchantScreenHandler;
import com.welratec.merchants_spark.ui.MerchantState;
import com.welratec.merchants_spark.ui.MerchantStateBuilder;
import com.welratec.merchants_spark.world.entity.MerchantEntity;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Expires urgent quest items after their deadline elapses.
 *
 * <p>The quest item stores start and expiration ticks; urgent quests without a timer get one
 * started on first check. This tracker scans online players once per second. Before removing an
 * expired quest it checks whether the player is already turn-in ready, in which case the quest
 * item is kept.</p>
 *
 * <p>Expired quest items are removed from both the dedicated quest inventory and the player's
 * regular inventory. If the player has a merchant screen open, the tracker also rebuilds the
 * merchant state so stale quest actions disappear immediately.</p>
 */
public final class QuestTimeoutTracker {
  /**
   * 20 ticks, so expiry is checked about once per second rather than every tick.
   */
  private static final int CHECK_INTERVAL_TICKS = 20;

  /**
   * Whether the overworld was at night on the last check, so the next check sees the night end.
   */
  private static boolean wasNight;

  private QuestTimeoutTracker() {}

  public static void init() {
    ServerTickEvents.END_SERVER_TICK.register(QuestTimeoutTracker::tickServer);
  }

  private static void tickServer(MinecraftServer server) {
    // Runs only on ticks that are a multiple of the interval; players are not staggered.
    if (server.method_3780() % CHECK_INTERVAL_TICKS != 0) return;
    boolean night = BloodMoonManager.isNight(server.method_30002());
    boolean nightEnded = wasNight && !night;
    wasNight = night;
    for (class_3222 player : server.method_3760().method_14571()) {
      QuestProgressTracker.tickSurviveNight(player, nightEnded, false);
      if (expirePlayerQuests(player)) {
        refreshMerchantScreen(player);
      }
    }
  }

  /**
   * Returns true if any quest stack was removed or had its timer started, in either inventory.
   */
  public static boolean expirePlayerQuests(class_3222 player) {
    long nowTick = player.method_51469().method_75260();
    boolean changed = false;

    PlayerQuestInventory questInv = ((QuestInventoryAccess) player).merchantsSpark$getQuestInventory();
    for (int slot = 0; slot < questInv.method_5439(); slot++) {
      class_1799 stack = questInv.method_5438(slot);
      ExpiryAction action = expiryAction(player, stack, nowTick);
      if (action == ExpiryAction.INITIALIZED) {
        changed = true;
      } else if (action == ExpiryAction.REMOVE) {
        // Announce before clearing the slot, since the title is read from the stack being removed.
        announceExpired(player, stack);
        questInv.method_5447(slot, class_1799.field_8037);
        changed = true;
      }
    }
    // Marks the quest inventory dirty only when something changed, so it is saved.
    if (changed) {
      questInv.method_5431();
    }

    boolean inventoryChanged = false;
    class_1661 inv = player.method_31548();
    for (int slot = 0; slot < inv.method_5439(); slot++) {
      class_1799 stack = inv.method_5438(slot);
      ExpiryAction action = expiryAction(player, stack, nowTick);
      if (action == ExpiryAction.INITIALIZED) {
        inventoryChanged = true;
      } else if (action == ExpiryAction.REMOVE) {
        announceExpired(player, stack);
        inv.method_5447(slot, class_1799.field_8037);
        inventoryChanged = true;
      }
    }
    if (inventoryChanged) {
      inv.method_5431();
      changed = true;
    }

    // Pushes the changed slots to the client for whatever screen is currently open.
    if (changed && player.field_7512 != null) {
      player.field_7512.method_7623();
    }
    return changed;
  }

  private static ExpiryAction expiryAction(class_3222 player, class_1799 stack, long nowTick) {
    // Only urgent quest items take part; any other stack is left alone.
    if (stack == null || stack.method_7960() || !stack.method_31574(ModItems.QUEST) || !QuestStackData.isUrgent(stack)) {
      return ExpiryAction.NONE;
    }
    // Completed quests never expire, even past their deadline.
    if (QuestStackData.isComplete(stack)) {
      return ExpiryAction.NONE;
    }

    int timeLimitTicks = QuestStackData.getTimeLimitTicks(stack);
    // An urgent quest with no limit gets the default limit starting now; this mutates the stack in
    // place.
    if (timeLimitTicks <= 0) {
      QuestStackData.startTimer(stack, QuestTiming.DEFAULT_URGENT_TIME_LIMIT_TICKS, nowTick);
      return ExpiryAction.INITIALIZED;
    }

    long expiresAtTick = QuestStackData.getExpiresAtTick(stack);
    // A limit with no expiry also starts counting from now instead of expiring at once.
    if (expiresAtTick <= 0L) {
      QuestStackData.startTimer(stack, timeLimitTicks, nowTick);
      return ExpiryAction.INITIALIZED;
    }
    if (QuestTiming.remainingTicks(expiresAtTick, timeLimitTicks, nowTick) > 0) {
      return ExpiryAction.NONE;
    }

    String questId = QuestStackData.getQuestId(stack);
    String planeId = QuestStackData.getPlaneId(stack);
    String merchantId = QuestStackData.getMerchantId(stack);
    // All three ids must be present; a turn-in-ready quest is kept past its deadline so the player
    // can still hand it in.
    if (!questId.isBlank() && !planeId.isBlank() && !merchantId.isBlank()
        && MerchantQuestTurnInService.isTurnInReady(player, questId, planeId, merchantId)) {
      return ExpiryAction.NONE;
    }
    return ExpiryAction.REMOVE;
  }

  private static void announceExpired(class_3222 player, class_1799 stack) {
    String title = QuestStackData.getTitle(stack);
    if (title == null || title.isBlank()) {
      // Falls back to the quest id when the title is blank; that may itself be empty.
      title = QuestStackData.getQuestId(stack);
    }
    player.method_7353(class_2561.method_43470("Timed quest expired: " + title), true);
  }

  private static void refreshMerchantScreen(class_3222 player) {
    if (!(player.field_7512 instanceof MerchantScreenHandler handler)) return;
    // Skips handlers the player can no longer use, such as when the merchant is out of reach.
    if (!handler.method_7597(player)) return;
    if (!(player.method_51469().method_8469(handler.merchantEntityId) instanceof MerchantEntity merchant)) return;

    MerchantState rebuilt = MerchantStateBuilder.buildState(player, merchant);
    handler.setServerState(rebuilt);
    // Sends the rebuilt state so expired quest actions disappear from the open screen at once.
    ServerPlayNetworking.send(player, new MerchantStatePayload(rebuilt));
    player.field_7512.method_7623();
  }

  private enum ExpiryAction {
    NONE,
    INITIALIZED,
    REMOVE
  }
}
