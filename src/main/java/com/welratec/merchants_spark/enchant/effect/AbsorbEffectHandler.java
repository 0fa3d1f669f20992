/*
 * Reduces a player's incoming damage by a configured fraction when any of four slots holds a stack
 * carrying ModEnchantments.ABSORB, then charges the prevented damage to those stacks' durability.
 * init loads AbsorbConfig into a static field, and until it runs modifyIncomingDamage returns the
 * damage unchanged. A call runs through config and input checks, damage-type exclusion, collecting
 * qualifying pieces, scaling the damage, and then spreading the durability cost over the pieces it
 * collected.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1282;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_3222;
import net.minecraft.class_6880;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

public final class AbsorbEffectHandler {
    /**
     * Null until init runs. addIfValid and isBlockedDamageType read it without a null check, and
     * they are reached only after modifyIncomingDamage has checked it.
     */
    private static AbsorbConfig CONFIG;

    private AbsorbEffectHandler() {
    }

    public static void init() {
        CONFIG = AbsorbConfig.load(FabricLoader.getInstance().getConfigDir());
    }

    /**
     * Returns the final damage after Absorb reduction.
     * Also damages the absorbing armor.
     */
    public static float modifyIncomingDamage(class_3222 player, class_1282 source, float originalDamage) {
        if (CONFIG == null || !CONFIG.enabled) {
            return originalDamage;
        }

        if (player == null || originalDamage <= 0.0F) {
            return originalDamage;
        }

        if (isBlockedDamageType(source)) {
            return originalDamage;
        }

        List<ArmorPiece> absorbPieces = getValidAbsorbArmor(player);
        if (absorbPieces.isEmpty()) {
            return originalDamage;
        }

        // Clamped to 0..1 so the result stays between zero and the original damage. With 0.2 on a
        // 10 hit, 8 is taken and 2 is prevented. The fraction is the same whether one piece or
        // four qualify, and whatever the enchant level.
        double reductionFraction = Math.max(0.0D, Math.min(1.0D, CONFIG.damageReductionFraction));
        float reducedDamage = (float) (originalDamage * (1.0D - reductionFraction));
        float preventedDamage = originalDamage - reducedDamage;

        // Durability is charged before the reduced value is returned, so each reduced hit costs
        // durability.
        applyDurabilityPenalty(player, absorbPieces, preventedDamage);

        if (CONFIG.debugLog) {
            System.out.println("[Merchants Spark] Absorb reduced damage from "
                    + originalDamage + " to " + reducedDamage
                    + " using " + absorbPieces.size() + " piece(s)");
        }

        return Math.max(0.0F, reducedDamage);
    }

    private static List<ArmorPiece> getValidAbsorbArmor(class_3222 player) {
        List<ArmorPiece> result = new ArrayList<>();

        addIfValid(result, class_1304.field_6169, player.method_6118(class_1304.field_6169));
        addIfValid(result, class_1304.field_6174, player.method_6118(class_1304.field_6174));
        addIfValid(result, class_1304.field_6172, player.method_6118(class_1304.field_6172));
        addIfValid(result, class_1304.field_6166, player.method_6118(class_1304.field_6166));

        return result;
    }

    private static void addIfValid(List<ArmorPiece> list, class_1304 slot, class_1799 stack) {
        if (stack.method_7960()) {
            return;
        }

        int absorbLevel = getAbsorbLevel(stack);
        if (absorbLevel <= 0) {
            return;
        }

        if (!CONFIG.allowWithMending && hasMending(stack)) {
            return;
        }

        list.add(new ArmorPiece(slot, stack));
    }

    private static int getAbsorbLevel(class_1799 stack) {
        if (stack.method_7960()) {
            return 0;
        }

        class_9304 enchants = stack.method_58695(
                class_9334.field_49633,
                class_9304.field_49385
        );

        for (class_6880<class_1887> entry : enchants.method_57534()) {
            // Returns the level of the first entry matching ABSORB; any level above zero
            // qualifies.
            if (entry.method_40225(ModEnchantments.ABSORB)) {
                return enchants.method_57536(entry);
            }
        }

        return 0;
    }

    private static boolean hasMending(class_1799 stack) {
        class_9304 enchants = stack.method_58695(
                class_9334.field_49633,
                class_9304.field_49385
        );

        for (class_6880<class_1887> entry : enchants.method_57534()) {
            // Mending is matched by comparing its registry key id as text, so entries without a
            // key never count.
            if (entry.method_40230().isPresent()
                    && "minecraft:mending".equals(entry.method_40230().get().method_29177().toString())) {
                return true;
            }
        }

        return false;
    }

    private static boolean isBlockedDamageType(class_1282 source) {
        // A source whose type has no key is never excluded, and a null exclusion list excludes
        // nothing.
        if (source == null || source.method_48793().method_40230().isEmpty()) {
            return false;
        }

        String id = source.method_48793().method_40230().get().method_29177().toString();
        return CONFIG.blocksTrueDamageTypes != null && CONFIG.blocksTrueDamageTypes.contains(id);
    }

    private static void applyDurabilityPenalty(class_3222 player, List<ArmorPiece> absorbPieces, float preventedDamage) {
        if (absorbPieces.isEmpty() || preventedDamage <= 0.0F) {
            return;
        }

        double multiplier = Math.max(0.0D, CONFIG.durabilityPenaltyMultiplier);
        // The cost is rounded up and is at least 1: 2.0 prevented times 1.0 gives 2, and 0.3
        // prevented gives 1.
        int totalPenalty = Math.max(1, (int) Math.ceil(preventedDamage * multiplier));

        // Integer division, raised to at least 1. A cost of 2 over four pieces gives 1 each, 4 in
        // all, and 7 over two pieces gives 3 each, 6 in all.
        int perPiece = Math.max(1, totalPenalty / absorbPieces.size());

        for (ArmorPiece piece : absorbPieces) {
            // Pieces failing method_7963 still count toward the split above but lose no
            // durability.
            if (piece.stack().method_7963()) {
                piece.stack().method_7970(perPiece, player, piece.slot());
            }
        }
    }

    private record ArmorPiece(class_1304 slot, class_1799 stack) {
    }
}
