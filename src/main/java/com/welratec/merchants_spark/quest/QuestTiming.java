/*
 * Turns quest time limits into ticks and presents them: a spec's own limit or the urgent default,
 * the remaining time on a started timer, and a minutes:seconds label.
 */
package com.welratec.merchants_spark.quest;

import com.welratec.merchants_spark.config.MerchantDefinition;

public final class QuestTiming {
  public static final int DEFAULT_URGENT_TIME_LIMIT_TICKS = 24000;

  private QuestTiming() {}

  public static int timeLimitTicks(MerchantDefinition.Quests.QuestSpec spec, boolean urgent) {
    int explicit = explicitTimeLimitTicks(spec);
    if (explicit > 0) return explicit;
    return urgent ? DEFAULT_URGENT_TIME_LIMIT_TICKS : 0;
  }

  /**
   * Untimed quests report 0 and unstarted ones their full limit; otherwise expiry 1700, limit 1200
   * and now 1000 give 700, never more than the limit.
   */
  public static int remainingTicks(long expiresAtTick, int totalTicks, long nowTick) {
    if (totalTicks <= 0) return 0;
    if (expiresAtTick <= 0L) return totalTicks;
    long remaining = expiresAtTick - nowTick;
    if (remaining <= 0L) return 0;
    return (int) Math.min(totalTicks, remaining);
  }

  public static String formatTicks(int ticks) {
    int seconds = Math.max(0, ticks) / 20;
    int minutes = seconds / 60;
    int remSeconds = seconds % 60;
    return minutes + ":" + (remSeconds < 10 ? "0" : "") + remSeconds;
  }

  /**
   * The first non-null field wins, even when it is 0; seconds convert at 20 ticks each.
   */
  private static int explicitTimeLimitTicks(MerchantDefinition.Quests.QuestSpec spec) {
    if (spec == null) return 0;
    if (spec.time_limit_ticks != null) return Math.max(0, spec.time_limit_ticks);
    if (spec.duration_ticks != null) return Math.max(0, spec.duration_ticks);
    if (spec.time_limit_seconds != null) return Math.max(0, spec.time_limit_seconds) * 20;
    if (spec.duration_seconds != null) return Math.max(0, spec.duration_seconds) * 20;
    return 0;
  }
}
