/*
 * Item for multiplayer quest tokens whose name, method_7886 result and tooltip depend on quest
 * state read through MultiplayerQuestTokenData. A completed token gets a custom coloured name
 * chosen from its group, completing player or target, prefixed with "* " when kept as memorabilia.
 * The tooltip appends the merchant, original player, status and a memorabilia marker after the
 * parent's lines. Helpers format a countdown for hangout quests and turn a namespaced id into
 * title-case words.
 */
package com.welratec.merchants_spark.item;

import com.welratec.merchants_spark.quest.MultiplayerQuestTokenData;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;

public class MultiplayerQuestTokenItem extends class_1792 {
    public MultiplayerQuestTokenItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public boolean method_7886(class_1799 stack) {
        // Returns true for every completed token; others defer to the parent item.
        return MultiplayerQuestTokenData.isCompleted(stack) || super.method_7886(stack);
    }

    @Override
    public class_2561 method_7864(class_1799 stack) {
        if (!MultiplayerQuestTokenData.isCompleted(stack)) {
            // Tokens that aren't completed keep the parent's name.
            return super.method_7864(stack);
        }

        String type = MultiplayerQuestTokenData.getMultiplayerQuestType(stack);
        String name = completedName(stack, type);
        if (MultiplayerQuestTokenData.isKeptAsMemorabilia(stack)) {
            name = "* " + name;
        }

        // The name is literal text, so it is shown as-is rather than translated, and its colour
        // depends only on the quest type.
        return class_2561.method_43470(name).method_27692(colorFor(type));
    }

    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 displayComponent, Consumer<class_2561> textConsumer, class_1836 type) {
        // The parent's lines come first, and the lines below are appended in this order; blank
        // merchant or original-player values add no line.
        super.method_67187(stack, context, displayComponent, textConsumer, type);

        String merchant = MultiplayerQuestTokenData.getMerchantId(stack);
        if (!merchant.isBlank()) {
            // For example, a merchant id ns:old_trader shows as Old Trader.
            textConsumer.accept(class_2561.method_43470("Merchant: " + prettifyIdTail(merchant)).method_27692(class_124.field_1080));
        }

        String original = MultiplayerQuestTokenData.getOriginalQuestPlayerName(stack);
        if (!original.isBlank()) {
            textConsumer.accept(class_2561.method_43470("Original: " + original).method_27692(class_124.field_1080));
        }

        if (MultiplayerQuestTokenData.isCompleted(stack)) {
            String day = MultiplayerQuestTokenData.getCompletionDay(stack);
            textConsumer.accept(class_2561.method_43470("Status: Completed on " + (day.isBlank() ? "Unknown Date" : day)).method_27692(class_124.field_1060));

            List<String> groupNames = MultiplayerQuestTokenData.getGroupNames(stack);
            if (!groupNames.isEmpty()) {
                textConsumer.accept(class_2561.method_43470("Group: " + String.join(", ", groupNames)).method_27692(class_124.field_1065));
            }
        } else {
            textConsumer.accept(class_2561.method_43470("Status: Not Completed").method_27692(class_124.field_1054));

            // Only hangout_player quests show a countdown, and only while not completed.
            if ("hangout_player".equals(MultiplayerQuestTokenData.getMultiplayerQuestType(stack))) {
                textConsumer.accept(class_2561.method_43470("Hangout Time Remaining: " + remainingTime(stack)).method_27692(class_124.field_1065));
            }
        }

        if (MultiplayerQuestTokenData.isKeptAsMemorabilia(stack)) {
            textConsumer.accept(class_2561.method_43470("[*] Memorabilia").method_27692(class_124.field_1075));
        }
    }

    private static String completedName(class_1799 stack, String type) {
        // On a hangout, more than one group member outranks any single name. Otherwise the
        // completing player wins, then the target, then the fixed label.
        if ("hangout_player".equals(type) && MultiplayerQuestTokenData.getGroupNames(stack).size() > 1) {
            return "Group Hangout";
        }

        String playerName = MultiplayerQuestTokenData.getCompletionPlayerName(stack);
        if (!playerName.isBlank()) {
            return playerName;
        }

        String targetName = MultiplayerQuestTokenData.getCompletedTargetName(stack);
        return targetName.isBlank() ? "Completed Token" : targetName;
    }

    private static class_124 colorFor(String type) {
        return switch (type) {
            case "give_to_player" -> class_124.field_1060;
            case "hurt_player" -> class_124.field_1061;
            case "hangout_player" -> class_124.field_1065;
            // Any type not listed gets the default format instead of failing.
            default -> class_124.field_1068;
        };
    }

    private static String remainingTime(class_1799 stack) {
        // 36000 ticks = 30 minutes of hangout time
        int remainingTicks = Math.max(0, 36000 - MultiplayerQuestTokenData.getHangoutTicks(stack));
        // Adding 19 before dividing by 20 ticks per second rounds up, so a partial second still
        // shows. 10 ticks left gives 29 / 20 = 1, shown as 00:01. 35000 hangout ticks leave 1000,
        // i.e. 50 s, shown as 00:50. Anything over 36000 clamps to 00:00.
        int seconds = (remainingTicks + 19) / 20;
        int minutes = seconds / 60;
        int remSeconds = seconds % 60;
        return String.format("%02d:%02d", minutes, remSeconds);
    }

    private static String prettifyIdTail(String raw) {
        if (raw == null || raw.isBlank()) {
            return "";
        }

        // Only the part after the first colon is kept; ids without a colon are used whole.
        int idx = raw.indexOf(':');
        String tail = idx >= 0 ? raw.substring(idx + 1) : raw;
        return prettify(tail);
    }

    private static String prettify(String raw) {
        if (raw == null || raw.isBlank()) {
            return "";
        }

        String[] parts = raw.split("_");
        StringBuilder out = new StringBuilder();
        for (String part : parts) {
            // Empty pieces from leading or doubled underscores are skipped, so a__b becomes A B.
            if (part.isEmpty()) {
                continue;
            }

            if (!out.isEmpty()) {
                out.append(' ');
            }

            // Only the first letter is upper-cased; the rest keeps its case.
            out.append(Character.toUpperCase(part.charAt(0)));
            if (part.length() > 1) {
                out.append(part.substring(1));
            }
        }

        return out.toString();
    }
}
