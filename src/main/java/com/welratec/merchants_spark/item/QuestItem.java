/*
 * Turns the quest data stored on a stack into readable text. The tooltip override reads type,
 * target, count, progress, plane, urgency and time limit through QuestStackData, and each private
 * formatter turns one of these into a tooltip line. The name override puts "Quest: " in front of
 * the stored title. Raw ids are cut to the part after the first colon and title-cased. The
 * remaining-time lines read a client clock through reflection, and when that clock cannot be read
 * they show the full time limit instead.
 */
package com.welratec.merchants_spark.item;

import com.welratec.merchants_spark.quest.QuestStackData;
import com.welratec.merchants_spark.quest.QuestTiming;

import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;

public class QuestItem extends class_1792 {

    public QuestItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 displayComponent, Consumer<class_2561> tooltip, class_1836 type) {
        super.method_67187(stack, context, displayComponent, tooltip, type);

        String questType = QuestStackData.getType(stack);
        String target = QuestStackData.getTarget(stack);
        int count = QuestStackData.getCount(stack);
        int progress = QuestStackData.getProgress(stack);
        String plane = QuestStackData.getPlaneId(stack);
        boolean urgent = QuestStackData.isUrgent(stack);
        int timeLimitTicks = QuestStackData.getTimeLimitTicks(stack);

        if (!questType.isBlank()) {
            tooltip.accept(class_2561.method_43470(formatType(questType)));
        }

        // The objective line needs both a target and a positive count, so a quest with no target
        // shows only its category line.
        if (!target.isBlank() && count > 0) {
            tooltip.accept(class_2561.method_43470(formatObjective(questType, target, count, progress)));
        }

        // An empty line is always added, even when no earlier line was written, so the timing and
        // plane lines sit apart from the objective.
        tooltip.accept(class_2561.method_43470(""));

        if (urgent) {
            tooltip.accept(class_2561.method_43470("Timed Quest").method_27692(class_124.field_1061));
            // The text and its colour each work out the remaining ticks on their own, from the
            // same stack and limit.
            tooltip.accept(class_2561.method_43470(formatTimeLeft(stack, timeLimitTicks))
                    .method_27692(timeLeftColor(stack, timeLimitTicks)));
        }

        if (!plane.isBlank()) {
            tooltip.accept(class_2561.method_43470("Plane: " + prettifyIdTail(plane)).method_27692(class_124.field_1077));
        }
    }

    /**
     * Splits on underscores and drops empty pieces, so doubled, leading or trailing underscores
     * add no extra spaces. It upper-cases only the first character of each piece and joins the
     * pieces with single spaces. For example, "zombie_villager" becomes "Zombie Villager" and
     * "__a__b" becomes "A B".
     */
    private static String prettify(String raw) {
        if (raw == null || raw.isBlank()) {
            return "";
        }
        String[] parts = raw.split("_");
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

    private static String prettifyIdTail(String raw) {
        if (raw == null || raw.isBlank()) {
            return "";
        }
        // Only the first colon counts: "minecraft:iron_ingot" gives "Iron Ingot", and an id with
        // no colon is prettified whole.
        int idx = raw.indexOf(':');
        String tail = idx >= 0 ? raw.substring(idx + 1) : raw;
        return prettify(tail);
    }

    private static String prettifyMerchantId(String raw) {
        if (raw == null || raw.isBlank()) {
            return "";
        }
        int idx = raw.indexOf(':');
        String tail = idx >= 0 ? raw.substring(idx + 1) : raw;
        return prettify(tail);
    }

    @Override
    public class_2561 method_7864(class_1799 stack) {
        String title = QuestStackData.getTitle(stack);
        // A null or blank title falls back to the superclass name, so quests without a title keep
        // the default name.
        if (title == null || title.isBlank()) {
            return super.method_7864(stack);
        }
        return class_2561.method_43470("Quest: " + title);
    }

    /**
     * Maps raw quest ids to short category labels. Several spellings of each multiplayer id all
     * give "Multiplayer", and any id not listed gives "Task".
     */
    private static String formatType(String type) {
        return switch (type) {
            case "deliver_item" -> "Deliver";
            case "deliver_tagged" -> "Collect";
            case "kill_mobs",
                    "kill_entity",
                    "kill_mobs_near_merchant" -> "Hunt";
            case "survive_night" -> "Survive";
            case "handoff_token",
                    "give_to_player",
                    "give_to_another_player",
                    "give_another_player",
                    "hurt_player",
                    "hurt_another_player",
                    "hangout_player",
                    "hang_out_with_another_player",
                    "hang_out_player",
                    "hangout_with_player" -> "Multiplayer";
            default -> "Task";
        };
    }

    private static String formatObjective(String type, String target, int count, int progress) {
        String niceTarget = killObjectiveTarget(type, target);
        // Progress is held within 0..count for the kill lines: progress 7 of 5 shows "5/5", and -2
        // shows "0/5". The delivery lines show only the count.
        int clampedProgress = Math.max(0, Math.min(progress, count));
        return switch (type) {
            case "kill_mobs",
                    "kill_entity" -> "Kill " + niceTarget + ": " + clampedProgress + "/" + count;
            case "kill_mobs_near_merchant" -> "Kill " + niceTarget + " near merchant: " + clampedProgress + "/" + count;
            case "deliver_item",
                    "deliver_tagged" -> "Collect " + niceTarget + ": " + count;
            case "handoff_token",
                    "give_to_player",
                    "give_to_another_player",
                    "give_another_player" -> "Give token to another player";
            case "hurt_player",
                    "hurt_another_player" -> "Hit another player with the token";
            case "hangout_player",
                    "hang_out_with_another_player",
                    "hang_out_player",
                    "hangout_with_player" -> "Hang out near another player";
            // An unlisted type with target "minecraft:apple" and count 3 gives "Apple x3".
            default -> niceTarget + " x" + count;
        };
    }

    private static String killObjectiveTarget(String type, String target) {
        // A near-merchant kill quest whose target is blank, null or "minecraft:crossbow" shows
        // "Hostile". Every other case shows the prettified id tail.
        if ("kill_mobs_near_merchant".equals(type) && (target == null || target.isBlank() || "minecraft:crossbow".equals(target))) {
            return "Hostile";
        }
        return prettifyIdTail(target);
    }

    private static String formatTimeLeft(class_1799 stack, int timeLimitTicks) {
        // A time limit of zero or less falls back to 24,000 ticks.
        int totalTicks = timeLimitTicks > 0 ? timeLimitTicks : 24_000;
        long nowTick = currentClientGameTime();
        // A negative clock value means it could not be read. In that case the full total is shown,
        // so this path never reports "Expired".
        int remainingTicks = nowTick >= 0L
                ? QuestTiming.remainingTicks(QuestStackData.getExpiresAtTick(stack), totalTicks, nowTick)
                : totalTicks;
        if (remainingTicks <= 0) {
            return "Time Left: Expired";
        }
        return "Time Left: " + QuestTiming.formatTicks(remainingTicks);
    }

    private static class_124 timeLeftColor(class_1799 stack, int timeLimitTicks) {
        int totalTicks = timeLimitTicks > 0 ? timeLimitTicks : 24_000;
        long nowTick = currentClientGameTime();
        int remainingTicks = nowTick >= 0L
                ? QuestTiming.remainingTicks(QuestStackData.getExpiresAtTick(stack), totalTicks, nowTick)
                : totalTicks;
        // At 1,200 ticks or fewer the line takes field_1061, the same colour as the "Timed Quest"
        // header. Otherwise it takes field_1065.
        return remainingTicks <= 1_200 ? class_124.field_1061 : class_124.field_1065;
    }

    // Returns -1 when not on the client or when the client clock cannot be read.
    private static long currentClientGameTime() {
        if (FabricLoader.getInstance().getEnvironmentType() != EnvType.CLIENT) {
            return -1L;
        }
        try {
            // Looking up the class by name keeps this class free of any compile-time link to
            // QuestClientTime. A return value that is not a Number also gives -1.
            Class<?> timeClass = Class.forName("com.welratec.merchants_spark.client.QuestClientTime");
            Object value = timeClass.getMethod("currentGameTime").invoke(null);
            return value instanceof Number number ? number.longValue() : -1L;
        } catch (ReflectiveOperationException | LinkageError ignored) {
            return -1L;
        }
    }
}
