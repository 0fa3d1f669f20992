/*
 * Reads and writes a boolean SanctifyArea flag in an item stack's custom data component. canAttune
 * accepts only a single staff item that lacks the flag. createAttunedCopy takes a one-item stack
 * and passes it to addSanctifyArea, which sets the flag, sets a second boolean component and
 * appends two tooltip lines.
 */
package com.welratec.merchants_spark.cleric;

import com.welratec.merchants_spark.init.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_9279;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

public final class ClericStaffSanctifyData {
    private static final String KEY_SANCTIFY_AREA = "SanctifyArea";

    private ClericStaffSanctifyData() {
    }

    /**
     * A stack of several staffs is refused. An already attuned staff is also refused, which keeps
     * addLore from appending its lines twice.
     */
    public static boolean canAttune(class_1799 stack) {
        return stack != null
            && stack.method_7947() == 1
            && stack.method_31574(ModItems.INNISTRAD_STAFF)
            && !hasSanctifyArea(stack);
    }

    public static boolean hasSanctifyArea(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return false;
        }

        class_9279 data = stack.method_58694(class_9334.field_49628);
        // A missing component and a missing key both read as false.
        return data != null && data.method_57461().method_10577(KEY_SANCTIFY_AREA).orElse(false);
    }

    public static class_1799 createAttunedCopy(class_1799 source) {
        class_1799 result = source.method_46651(1);
        addSanctifyArea(result);
        return result;
    }

    public static void addSanctifyArea(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return;
        }

        class_2487 tag = getOrCreateTag(stack);
        // The edited tag is stored back as a new component, and other keys already in it are kept.
        tag.method_10556(KEY_SANCTIFY_AREA, true);
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(tag));
        stack.method_57379(class_9334.field_49641, true);
        // Lore is appended, not replaced, so earlier lore lines stay above the two new ones.
        addLore(stack);
    }

    private static class_2487 getOrCreateTag(class_1799 stack) {
        class_9279 data = stack.method_58694(class_9334.field_49628);
        // With no custom data, the tag starts from the empty default component's tag.
        return data == null ? class_9279.field_49302.method_57461() : data.method_57461();
    }

    private static void addLore(class_1799 stack) {
        // The existing lines, or the default empty lore, are put into a mutable list before
        // adding.
        class_9290 current = stack.method_58695(class_9334.field_49632, class_9290.field_49340);
        List<class_2561> lines = new ArrayList<>(current.comp_2400());
        lines.add(class_2561.method_43471("tooltip.merchants_spark.sanctify_area").method_27692(class_124.field_1065));
        lines.add(class_2561.method_43471("tooltip.merchants_spark.sanctify_area.desc").method_27692(class_124.field_1080));
        stack.method_57379(class_9334.field_49632, new class_9290(lines));
    }
}
