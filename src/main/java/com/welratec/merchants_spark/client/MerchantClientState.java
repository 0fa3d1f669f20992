/*
 * Stores the last merchant state from the server together with the wall-clock time it arrived.
 * Countdowns are estimated between syncs by converting elapsed milliseconds to ticks at 50 ms
 * each. Each set call resets that baseline.
 */
package com.welratec.merchants_spark.client;

import com.welratec.merchants_spark.ui.MerchantState;

public final class MerchantClientState {
    private static MerchantState CURRENT;
    private static long receivedAtMillis;

    private MerchantClientState() {
    }

    public static void set(MerchantState state) {
        CURRENT = state;
        receivedAtMillis = System.currentTimeMillis();
    }

    public static MerchantState get() {
        return CURRENT;
    }

    public static void clear() {
        CURRENT = null;
        receivedAtMillis = 0L;
    }

    public static boolean isPersistent() {
        // With no state at all, the display counts as persistent.
        return CURRENT == null || CURRENT.persistent();
    }

    public static int remainingTicks() {
        if (CURRENT == null || CURRENT.persistent()) return 0;
        long elapsedMillis = System.currentTimeMillis() - receivedAtMillis;
        // For example, 2,600 ms after receipt is 52 ticks, so 1,200 remaining becomes 1,148. The
        // max calls keep a clock that moved backward from adding time, and keep the result from
        // going negative.
        long elapsedTicks = Math.max(0L, elapsedMillis / 50L);
        return Math.max(0, CURRENT.despawnRemainingTicks() - (int) elapsedTicks);
    }

    public static int totalTicks() {
        return CURRENT == null ? 0 : Math.max(0, CURRENT.despawnTotalTicks());
    }

    public static int questRemainingTicks(MerchantState.QuestRow row) {
        if (row == null || row.timeLimitTicks() <= 0) return 0;
        // A quest not yet accepted shows its time unchanged. Only accepted quests count down
        // locally.
        if (!row.accepted()) return Math.max(0, row.remainingTicks());

        long elapsedMillis = System.currentTimeMillis() - receivedAtMillis;
        long elapsedTicks = Math.max(0L, elapsedMillis / 50L);
        return Math.max(0, row.remainingTicks() - (int) elapsedTicks);
    }
}
