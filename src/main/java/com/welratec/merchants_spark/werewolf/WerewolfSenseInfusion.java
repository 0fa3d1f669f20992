/*
 * Flags item stacks with a boolean in their custom data and reads that flag back for
 * WerewolfSenseHandler. The recipe check needs a fang addition and a tagged weapon that is not yet
 * flagged. Infusing a stack also sets a second component and appends two translated lore lines.
 */
package com.welratec.merchants_spark.werewolf;

import com.welratec.merchants_spark.init.ModItemTags;
import com.welratec.merchants_spark.init.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_9279;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

public final class WerewolfSenseInfusion {
    private static final String KEY_WEREWOLF_SENSE = "WerewolfSense";

    private WerewolfSenseInfusion() {
    }

    /**
     * Because canInfuse rejects flagged weapons, the lore lines cannot be added twice this way.
     */
    public static boolean isInfusionRecipe(class_1799 weapon, class_1799 addition) {
        return !weapon.method_7960()
                && !addition.method_7960()
                && addition.method_31574(ModItems.WEREWOLF_FANG)
                && canInfuse(weapon);
    }

    public static boolean canInfuse(class_1799 stack) {
        return stack != null
                && !stack.method_7960()
                && stack.method_31573(ModItemTags.WEREWOLF_SENSE_WEAPONS)
                && !hasWerewolfSense(stack);
    }

    public static boolean hasWerewolfSense(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return false;
        }

        class_9279 customData = stack.method_58694(class_9334.field_49628);
        // A missing custom-data component or a missing key both read as false.
        return customData != null && customData.method_57461().method_10577(KEY_WEREWOLF_SENSE).orElse(false);
    }

    /**
     * Copies first so the source stack stays untouched.
     */
    public static class_1799 createInfusedCopy(class_1799 source) {
        class_1799 result = source.method_7972();
        addWerewolfSense(result);
        return result;
    }

    /**
     * Null or empty stacks are skipped. The tag is written back as a new class_9279, and
     * class_9334.field_49641 is set to true.
     */
    public static void addWerewolfSense(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return;
        }

        class_2487 tag = getOrCreateTag(stack);
        tag.method_10556(KEY_WEREWOLF_SENSE, true);
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(tag));
        stack.method_57379(class_9334.field_49641, true);
        addLore(stack);
    }

    private static class_2487 getOrCreateTag(class_1799 stack) {
        class_9279 customData = stack.method_58694(class_9334.field_49628);
        return customData == null ? class_9279.field_49302.method_57461() : customData.method_57461();
    }

    /**
     * Keeps existing lore and appends the two lines after it; each call adds them again.
     */
    private static void addLore(class_1799 stack) {
        class_9290 current = stack.method_58695(class_9334.field_49632, class_9290.field_49340);
        List<class_2561> lines = new ArrayList<>(current.comp_2400());
        lines.add(class_2561.method_43471("tooltip.merchants_spark.werewolf_sense"));
        lines.add(class_2561.method_43471("tooltip.merchants_spark.werewolf_sense.desc"));
        stack.method_57379(class_9334.field_49632, new class_9290(lines));
    }
}
