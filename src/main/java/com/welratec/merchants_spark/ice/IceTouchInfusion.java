/*
 * Marks armor stacks with an Ice Touch flag. isInfusionRecipe and canInfuse decide whether a stack
 * may take it. createInfusedCopy or addIceTouch then writes true under IceTouch in the stack's
 * custom-data compound, sets field_49641 to true and appends two translated lore lines.
 * hasIceTouch reads the flag back, which is how canInfuse turns away a second infusion.
 */
package com.welratec.merchants_spark.ice;

import com.welratec.merchants_spark.init.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3489;
import net.minecraft.class_9279;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

/**
 * Helpers for forging Ice Touch onto armor with Ice Metal and marking the
 * infused stack.
 */
public final class IceTouchInfusion {
    private static final String KEY_ICE_TOUCH = "IceTouch";

    private IceTouchInfusion() {
    }

    /**
     * The addition must be ICE_METAL, and the armor must be in tag field_48294 and not yet
     * flagged.
     */
    public static boolean isInfusionRecipe(class_1799 armor, class_1799 addition) {
        return !armor.method_7960()
                && !addition.method_7960()
                && addition.method_31574(ModItems.ICE_METAL)
                && canInfuse(armor);
    }

    /** A stack that already carries Ice Touch cannot be infused again. */
    public static boolean canInfuse(class_1799 stack) {
        return stack != null
                && !stack.method_7960()
                && stack.method_31573(class_3489.field_48294)
                && !hasIceTouch(stack);
    }

    public static boolean hasIceTouch(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return false;
        }

        class_9279 customData = stack.method_58694(class_9334.field_49628);
        // A missing component or missing key reads as false.
        return customData != null && customData.method_57461().method_10577(KEY_ICE_TOUCH).orElse(false);
    }

    /**
     * Marks the stack returned by source.method_7972(), not source itself.
     */
    public static class_1799 createInfusedCopy(class_1799 source) {
        class_1799 result = source.method_7972();
        addIceTouch(result);
        return result;
    }

    /**
     * Null stacks and stacks with method_7960 true are skipped. There is no hasIceTouch test here,
     * so each call appends both lore lines again.
     */
    public static void addIceTouch(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return;
        }

        class_2487 nbt = getOrCreateTag(stack);
        nbt.method_10556(KEY_ICE_TOUCH, true);

        stack.method_57379(class_9334.field_49628, class_9279.method_57456(nbt));
        stack.method_57379(class_9334.field_49641, true);

        addLore(stack);
    }

    private static class_2487 getOrCreateTag(class_1799 stack) {
        class_9279 customData = stack.method_58694(class_9334.field_49628);
        // Without custom data, the compound comes from class_9279.field_49302; either way,
        // addIceTouch stores the edited compound back with method_57379.
        return customData == null ? class_9279.field_49302.method_57461() : customData.method_57461();
    }

    private static void addLore(class_1799 stack) {
        // Existing lore (field_49340 when absent) is kept, and the two translation-key lines go
        // after it.
        class_9290 current = stack.method_58695(class_9334.field_49632, class_9290.field_49340);
        List<class_2561> lines = new ArrayList<>(current.comp_2400());
        lines.add(class_2561.method_43471("tooltip.merchants_spark.ice_touch"));
        lines.add(class_2561.method_43471("tooltip.merchants_spark.ice_touch.desc"));
        stack.method_57379(class_9334.field_49632, new class_9290(lines));
    }

}
