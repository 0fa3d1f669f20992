/*
 * Creates and reads moon-water stacks whose moon phase is stored as a string under MoonPhase in
 * the stack's field_49628 NBT component. The three factories each build a fresh stack of a fixed
 * item and copy the source's field_49631 component. Moon-blessed water takes an explicit phase,
 * the moon-spirit blessing inherits the source's phase, and decayed water sets none. Readers turn
 * the stored string back into a class_12131, then derive a glow duration in ticks or a
 * translatable phase label from it.
 */
package com.welratec.merchants_spark.item;

import com.welratec.merchants_spark.init.ModItems;

import net.minecraft.class_12131;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

public final class MoonBlessedWaterStackData {
    private static final String KEY_MOON_PHASE = "MoonPhase";

    private MoonBlessedWaterStackData() {
    }

    public static class_1799 createMoonBlessedWaterStack(class_1799 source, class_12131 moonPhase) {
        class_1799 result = new class_1799(ModItems.MOON_BLESSED_WATER);
        copyCustomName(source, result);
        setMoonPhase(result, moonPhase);
        return result;
    }

    public static class_1799 createBlessingOfMoonSpiritStack(class_1799 source) {
        class_1799 result = new class_1799(ModItems.BLESSING_OF_THE_MOON_SPIRIT);
        copyCustomName(source, result);
        // A source without a readable phase yields field_63425, which has the longest glow at 600
        // ticks.
        setMoonPhase(result, getMoonPhaseOrDefault(source, class_12131.field_63425));
        return result;
    }

    public static class_1799 createDecayedWaterStack(class_1799 source) {
        class_1799 result = new class_1799(ModItems.DECAYED_WATER);
        copyCustomName(source, result);
        return result;
    }

    public static void setMoonPhase(class_1799 stack, class_12131 moonPhase) {
        class_2487 nbt = getOrCreateTag(stack);
        // Stored as the phase's method_15434() string, which getMoonPhase later matches against.
        nbt.method_10582(KEY_MOON_PHASE, moonPhase.method_15434());
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(nbt));
    }

    public static boolean hasMoonPhase(class_1799 stack) {
        return getMoonPhase(stack) != null;
    }

    public static int getGlowDurationTicks(class_1799 stack) {
        class_12131 moonPhase = getMoonPhase(stack);
        // A stack with no stored phase gets no glow, 0 ticks.
        return moonPhase == null ? 0 : getGlowDurationTicks(moonPhase);
    }

    public static int getGlowDurationTicks(class_12131 moonPhase) {
        // With no default branch, every class_12131 constant must be listed or this won't compile.
        // Phases come in pairs that share a duration, e.g. field_63427 and field_63431 both give
        // 300 ticks, which is 15 seconds at 20 ticks per second.
        return switch (moonPhase) {
            case field_63425 -> 600;
            case field_63426, field_63432 -> 500;
            case field_63427, field_63431 -> 300;
            case field_63428, field_63430 -> 100;
            case field_63429 -> 0;
        };
    }

    public static class_2561 getMoonPhaseComponent(class_1799 stack) {
        class_12131 moonPhase = getMoonPhase(stack);
        // A missing phase gets a literal, untranslated label, while known phases use the key
        // moon_phase.merchants_spark.<name>.
        return moonPhase == null ? class_2561.method_43470("Unknown") : getMoonPhaseComponent(moonPhase);
    }

    public static class_2561 getMoonPhaseComponent(class_12131 moonPhase) {
        return class_2561.method_43471("moon_phase.merchants_spark." + moonPhase.method_15434());
    }

    @Nullable
    public static class_12131 getMoonPhase(class_1799 stack) {
        class_9279 component = stack.method_58694(class_9334.field_49628);
        if (component == null) {
            return null;
        }

        String rawPhase = component.method_57461().method_10558(KEY_MOON_PHASE).orElse("");
        // A linear scan compares the stored string with each phase's name. A string that matches
        // none reads as no phase, the same as a missing component.
        for (class_12131 moonPhase : class_12131.values()) {
            if (moonPhase.method_15434().equals(rawPhase)) {
                return moonPhase;
            }
        }

        return null;
    }

    public static class_12131 getMoonPhaseOrDefault(class_1799 stack, class_12131 fallback) {
        class_12131 moonPhase = getMoonPhase(stack);
        return moonPhase == null ? fallback : moonPhase;
    }

    private static class_2487 getOrCreateTag(class_1799 stack) {
        class_9279 component = stack.method_58694(class_9334.field_49628);
        return component == null ? class_9279.field_49302.method_57461() : component.method_57461();
    }

    private static void copyCustomName(class_1799 source, class_1799 target) {
        if (source.method_57826(class_9334.field_49631)) {
            target.method_57379(class_9334.field_49631, source.method_58694(class_9334.field_49631));
        }
    }
}
