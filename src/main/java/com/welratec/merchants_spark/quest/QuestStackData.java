/*
 * Reads and writes quest fields on an item stack's custom-data component under the fixed keys
 * below. The three setFull overloads all end in the fifteen-argument form, which writes every key
 * at once with progress reset to zero and derives the expiry tick from the start tick and limit.
 * setProgress and startTimer instead start from the compound read from the stack's current data
 * and overwrite only their own keys, so the other quest fields stay in place. Getters fall back to
 * an empty string, zero or false when the component or key is absent.
 */
package com.welratec.merchants_spark.quest;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

/**
 * Glue between quest item stacks and runtime quest state.
 *
 * <p>The quest item stores its quest id, category, title, plane, merchant, type, target, requested
 * count, reward, progress, radius and timer values in the stack's custom data, so every place that
 * looks at the item reads the same values.</p>
 *
 * <p>Setters and the id/title/plane/merchant getters ignore null or empty stacks. Numeric values
 * are clamped toward zero when read, and progress updates are capped at the quest's requested
 * count.</p>
 */
public final class QuestStackData {
  // NBT keys used in the stack's custom data.
  private static final String KEY_QUEST_ID = "QuestId";
  private static final String KEY_QUEST_CATEGORY = "QuestCategory";
  private static final String KEY_QUEST_TITLE = "QuestTitle";
  private static final String KEY_PLANE_ID = "PlaneId";
  private static final String KEY_MERCHANT_ID = "MerchantId";
  private static final String KEY_TYPE = "QuestType";
  private static final String KEY_TARGET = "QuestTarget";
  private static final String KEY_COUNT = "QuestCount";
  private static final String KEY_REWARD_ITEM = "RewardItem";
  private static final String KEY_REWARD_COUNT = "RewardCount";
  private static final String KEY_URGENT = "Urgent";
  private static final String KEY_PROGRESS = "QuestProgress";
  private static final String KEY_RADIUS = "QuestRadius";
  private static final String KEY_TIME_LIMIT_TICKS = "QuestTimeLimitTicks";
  private static final String KEY_START_TICK = "QuestStartTick";
  /**
   * Absolute expiry tick, stored so readers need not add start and limit themselves; setFull and
   * startTimer write 0 here whenever the quest is untimed.
   */
  private static final String KEY_EXPIRES_AT_TICK = "QuestExpiresAtTick";

  public static String getType(class_1799 stack) {
    return getString(stack, KEY_TYPE);
  }

  public static String getTarget(class_1799 stack) {
    return getString(stack, KEY_TARGET);
  }

  /**
   * The requested count is returned as stored, without clamping; a value of 0 or less means
   * addProgress applies no cap and isComplete never reports true.
   */
  public static int getCount(class_1799 stack) {
    return getInt(stack, KEY_COUNT);
  }

  public static String getRewardItem(class_1799 stack) {
    return getString(stack, KEY_REWARD_ITEM);
  }

  public static int getRewardCount(class_1799 stack) {
    return getInt(stack, KEY_REWARD_COUNT);
  }

  public static boolean isUrgent(class_1799 stack) {
    return getBool(stack, KEY_URGENT);
  }

  public static int getProgress(class_1799 stack) {
    return Math.max(0, getInt(stack, KEY_PROGRESS));
  }

  public static int getRadius(class_1799 stack) {
    return Math.max(0, getInt(stack, KEY_RADIUS));
  }

  public static int getTimeLimitTicks(class_1799 stack) {
    return Math.max(0, getInt(stack, KEY_TIME_LIMIT_TICKS));
  }

  public static long getStartTick(class_1799 stack) {
    return Math.max(0L, getLong(stack, KEY_START_TICK));
  }

  public static long getExpiresAtTick(class_1799 stack) {
    return Math.max(0L, getLong(stack, KEY_EXPIRES_AT_TICK));
  }

  /**
   * Only the stored limit decides this; the start and expiry ticks are not consulted, so a
   * positive limit with an expiry of 0 still reads as timed.
   */
  public static boolean isTimed(class_1799 stack) {
    return getTimeLimitTicks(stack) > 0;
  }

  private QuestStackData() {}

  /**
   * Untimed, zero-radius form: forwards with radius 0, time limit 0 and start tick 0.
   */
  public static void setFull(class_1799 stack,
                             String questId,
                             String category,
                             String title,
                             String planeId,
                             String merchantId,
                             String type,
                             String target,
                             int count,
                             String rewardItem,
                             int rewardCount,
                             boolean urgent) {
    setFull(stack, questId, category, title, planeId, merchantId, type, target, count, rewardItem, rewardCount, urgent, 0, 0, 0L);
  }

  public static void setFull(class_1799 stack,
                             String questId,
                             String category,
                             String title,
                             String planeId,
                             String merchantId,
                             String type,
                             String target,
                             int count,
                             String rewardItem,
                             int rewardCount,
                             boolean urgent,
                             int radius) {
    setFull(stack, questId, category, title, planeId, merchantId, type, target, count, rewardItem, rewardCount, urgent, radius, 0, 0L);
  }

  /**
   * Replaces the quest data as a whole, writing every key below, so a reused stack loses its
   * earlier progress and timer values.
   */
  public static void setFull(class_1799 stack,
                             String questId,
                             String category,
                             String title,
                             String planeId,
                             String merchantId,
                             String type,
                             String target,
                             int count,
                             String rewardItem,
                             int rewardCount,
                             boolean urgent,
                             int radius,
                             int timeLimitTicks,
                             long startTick) {
    // Null or empty stacks are left untouched, so callers need no check of their own.
    if (stack == null || stack.method_7960()) return;
    // Builds from class_9279.field_49302 rather than from the stack's current data, unlike
    // setProgress and startTimer.
    class_2487 nbt = class_9279.field_49302.method_57461();
    int safeTimeLimit = Math.max(0, timeLimitTicks);
    // The start tick is kept only for a timed quest: a limit of -5 becomes 0, so start and expiry
    // are both stored as 0, while a limit of 1200 with start 500 gives an expiry of 1700.
    long safeStartTick = safeTimeLimit > 0 ? Math.max(0L, startTick) : 0L;
    nbt.method_10582(KEY_QUEST_ID, questId == null ? "" : questId);
    nbt.method_10582(KEY_QUEST_CATEGORY, category == null ? "" : category);
    nbt.method_10582(KEY_QUEST_TITLE, title == null ? "" : title);
    nbt.method_10582(KEY_PLANE_ID, planeId == null ? "" : planeId);
    nbt.method_10582(KEY_MERCHANT_ID, merchantId == null ? "" : merchantId);
    nbt.method_10582(KEY_TYPE, type == null ? "" : type);
    nbt.method_10582(KEY_TARGET, target == null ? "" : target);
    nbt.method_10569(KEY_COUNT, count);
    nbt.method_10582(KEY_REWARD_ITEM, rewardItem == null ? "" : rewardItem);
    nbt.method_10569(KEY_REWARD_COUNT, rewardCount);
    nbt.method_10556(KEY_URGENT, urgent);
    nbt.method_10569(KEY_PROGRESS, 0);
    nbt.method_10569(KEY_RADIUS, Math.max(0, radius));
    nbt.method_10569(KEY_TIME_LIMIT_TICKS, safeTimeLimit);
    nbt.method_10544(KEY_START_TICK, safeStartTick);
    // The sum is computed in long because the start tick is a long, so a large start tick does not
    // wrap into a negative expiry.
    nbt.method_10544(KEY_EXPIRES_AT_TICK, safeTimeLimit > 0 ? safeStartTick + safeTimeLimit : 0L);
    stack.method_57379(class_9334.field_49628, class_9279.method_57456(nbt));
  }

  /**
   * Each of these text getters repeats the null/empty-stack and missing-component checks inline
   * and returns an empty string in every such case or when the key is absent.
   */
  public static String getQuestId(class_1799 stack) {
    if (stack == null || stack.method_7960()) return "";
    class_9279 cd = stack.method_58694(class_9334.field_49628);
    if (cd == null) return "";
    class_2487 nbt = cd.method_57461();
    return nbt.method_10558(KEY_QUEST_ID).orElse("");
  }

  public static String getCategory(class_1799 stack) {
    if (stack == null || stack.method_7960()) return "";
    class_9279 cd = stack.method_58694(class_9334.field_49628);
    if (cd == null) return "";
    class_2487 nbt = cd.method_57461();
    return nbt.method_10558(KEY_QUEST_CATEGORY).orElse("");
  }

  public static String getTitle(class_1799 stack) {
    if (stack == null || stack.method_7960()) return "";
    class_9279 cd = stack.method_58694(class_9334.field_49628);
    if (cd == null) return "";
    class_2487 nbt = cd.method_57461();
    return nbt.method_10558(KEY_QUEST_TITLE).orElse("");
  }

  public static String getPlaneId(class_1799 stack) {
    if (stack == null || stack.method_7960()) return "";
    class_9279 cd = stack.method_58694(class_9334.field_49628);
    if (cd == null) return "";
    class_2487 nbt = cd.method_57461();
    return nbt.method_10558(KEY_PLANE_ID).orElse("");
  }

  public static String getMerchantId(class_1799 stack) {
    if (stack == null || stack.method_7960()) return "";
    class_9279 cd = stack.method_58694(class_9334.field_49628);
    if (cd == null) return "";
    class_2487 nbt = cd.method_57461();
    return nbt.method_10558(KEY_MERCHANT_ID).orElse("");
  }

  /**
   * Null or blank ids never match, so a stack whose stored id is empty cannot be matched by
   * passing an empty id.
   */
  public static boolean hasQuestId(class_1799 stack, String questId) {
    return questId != null && !questId.isBlank() && questId.equals(getQuestId(stack));
  }

  /**
   * Example: count 5 with progress 5 is complete, but count 0 with progress 3 is not, because a
   * non-positive count never completes however much progress is stored.
   */
  public static boolean isComplete(class_1799 stack) {
    int count = getCount(stack);
    return count > 0 && getProgress(stack) >= count;
  }

  /**
   * Reports whether the stored value changed. With count 5 and progress 4, adding 3 stores min(5,
   * 7) = 5 and returns true; a second call computes 5 again and returns false without writing.
   * Non-positive amounts are refused up front.
   */
  public static boolean addProgress(class_1799 stack, int amount) {
    if (stack == null || stack.method_7960() || amount <= 0) return false;
    int count = getCount(stack);
    int current = getProgress(stack);
    int next = count > 0 ? Math.min(count, current + amount) : current + amount;
    if (next == current) return false;
    setProgress(stack, next);
    return true;
  }

  /**
   * Overwrites only the progress key and stores negative values as 0; unlike addProgress it does
   * not cap the value at the requested count.
   */
  public static void setProgress(class_1799 stack, int progress) {
    if (stack == null || stack.method_7960()) return;
    class_9279 data = stack.method_58694(class_9334.field_49628);
    // A stack with no custom data yet falls back to the default compound before progress is added.
    class_2487 nbt = data == null ? class_9279.field_49302.method_57461() : data.method_57461();
    nbt.method_10569(KEY_PROGRESS, Math.max(0, progress));
    stack.method_57379(class_9334.field_49628, class_9279.method_57456(nbt));
  }

  /**
   * Restarts the timer on an existing quest stack with the same clamping as setFull while keeping
   * its other keys; a limit of 0 or less clears start and expiry to 0, which makes isTimed false.
   */
  public static void startTimer(class_1799 stack, int timeLimitTicks, long startTick) {
    if (stack == null || stack.method_7960()) return;
    int safeTimeLimit = Math.max(0, timeLimitTicks);
    long safeStartTick = safeTimeLimit > 0 ? Math.max(0L, startTick) : 0L;
    class_9279 data = stack.method_58694(class_9334.field_49628);
    class_2487 nbt = data == null ? class_9279.field_49302.method_57461() : data.method_57461();
    nbt.method_10569(KEY_TIME_LIMIT_TICKS, safeTimeLimit);
    nbt.method_10544(KEY_START_TICK, safeStartTick);
    nbt.method_10544(KEY_EXPIRES_AT_TICK, safeTimeLimit > 0 ? safeStartTick + safeTimeLimit : 0L);
    stack.method_57379(class_9334.field_49628, class_9279.method_57456(nbt));
  }

  /**
   * Shared readers behind the typed getters; each yields its type's default (an empty string, 0,
   * 0L or false) when the stack has no custom data or the key is absent.
   */
  private static String getString(class_1799 stack, String key) {
    class_9279 cd = stack.method_58694(class_9334.field_49628);
    if (cd == null) return "";
    return cd.method_57461().method_10558(key).orElse("");
  }

  private static int getInt(class_1799 stack, String key) {
    class_9279 cd = stack.method_58694(class_9334.field_49628);
    if (cd == null) return 0;
    return cd.method_57461().method_10550(key).orElse(0);
  }

  private static long getLong(class_1799 stack, String key) {
    class_9279 cd = stack.method_58694(class_9334.field_49628);
    if (cd == null) return 0L;
    return cd.method_57461().method_10537(key).orElse(0L);
  }

  private static boolean getBool(class_1799 stack, String key) {
    class_9279 cd = stack.method_58694(class_9334.field_49628);
    if (cd == null) return false;
    return cd.method_57461().method_10577(key).orElse(false);
  }
}
