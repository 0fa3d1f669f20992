/*
 * Marks item stacks as dragon reinforced. A flag and a mode are written into custom data, max
 * damage is multiplied for damageable stacks, an armor or attack modifier is added, and one lore
 * line is inserted. The public copy and lead factories all go through apply. The query methods
 * read the same custom-data keys back, so the fishing bonuses and the mode checks depend on apply
 * having run. canReinforce rejects stacks that already carry the flag, so each stack is reinforced
 * at most once through that check.
 */
package com.welratec.merchants_spark.dragon;

import com.welratec.merchants_spark.init.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_10192;
import net.minecraft.class_124;
import net.minecraft.class_1304;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3489;
import net.minecraft.class_3902;
import net.minecraft.class_5134;
import net.minecraft.class_6880;
import net.minecraft.class_9274;
import net.minecraft.class_9279;
import net.minecraft.class_9285;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

public final class DragonReinforcement {
    public static final int ANVIL_XP_LEVEL_COST = 100;
    public static final int NORMAL_DURABILITY_MULTIPLIER = 3;
    public static final int WORKSHOP_DURABILITY_MULTIPLIER = 5;
    public static final int FISHING_LUCK_BONUS = 10;
    public static final int FISHING_LURE_BONUS_LEVEL = 10;
    public static final float FISHING_LURE_SECONDS_PER_LEVEL = 5.0F;
    /**
     * Ten levels at five seconds each gives 50 seconds.
     */
    public static final float FISHING_TIME_REDUCTION_SECONDS = FISHING_LURE_BONUS_LEVEL * FISHING_LURE_SECONDS_PER_LEVEL;
    public static final double ARMOR_BONUS = 1.0D;
    public static final double ATTACK_DAMAGE_BONUS = 2.0D;

    /**
     * Keys inside the stack's custom-data tag. The two mode values record which path reinforced
     * the stack.
     */
    private static final String KEY_REINFORCED = "DragonReinforcement";
    private static final String KEY_MODE = "DragonReinforcementMode";
    private static final String KEY_ORIGINAL_MAX_DAMAGE = "DragonReinforcementOriginalMaxDamage";
    private static final String MODE_NORMAL = "normal_anvil";
    private static final String MODE_WORKSHOP = "workshop";

    /**
     * Fixed ids let addAttributeBonuses find its own earlier modifiers and drop them before adding
     * new ones, so bonuses never stack.
     */
    private static final class_2960 ARMOR_MODIFIER_ID = class_2960.method_60655("merchants_spark", "dragon_reinforcement_armor");
    private static final class_2960 ATTACK_DAMAGE_MODIFIER_ID = class_2960.method_60655("merchants_spark", "dragon_reinforcement_attack_damage");

    private DragonReinforcement() {
    }

    /**
     * Both stacks must be non-empty, the addition must be ModItems.DRAGON_SCALE, and the base must
     * pass canReinforce.
     */
    public static boolean isInfusionRecipe(class_1799 base, class_1799 addition) {
        return !base.method_7960() && !addition.method_7960() && addition.method_31574(ModItems.DRAGON_SCALE) && canReinforce(base);
    }

    public static boolean canReinforce(class_1799 stack) {
        // Refusing stacks that already have the flag keeps apply from running on them again, which
        // would record the already multiplied value as the original max damage.
        return stack != null && !stack.method_7960() && !hasReinforcement(stack) && isAllowedTarget(stack);
    }

    public static boolean hasReinforcement(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return false;
        }

        class_9279 customData = stack.method_58694(class_9334.field_49628);
        // A missing custom-data component, or a missing flag, counts as not reinforced.
        return customData != null && customData.method_57461().method_10577(KEY_REINFORCED).orElse(false);
    }

    public static boolean isWorkshopReinforced(class_1799 stack) {
        return hasMode(stack, MODE_WORKSHOP);
    }

    public static boolean isNormalAnvilReinforced(class_1799 stack) {
        return hasMode(stack, MODE_NORMAL);
    }

    public static class_1799 createNormalAnvilCopy(class_1799 source) {
        class_1799 result = source.method_7972();
        apply(result, MODE_NORMAL, NORMAL_DURABILITY_MULTIPLIER);
        return result;
    }

    public static class_1799 createWorkshopCopy(class_1799 source) {
        class_1799 result = source.method_7972();
        apply(result, MODE_WORKSHOP, WORKSHOP_DURABILITY_MULTIPLIER);
        return result;
    }

    /**
     * Starts from a fresh field_8719 stack and uses the normal mode and multiplier.
     */
    public static class_1799 createReinforcedLeadStack() {
        class_1799 stack = new class_1799(class_1802.field_8719);
        apply(stack, MODE_NORMAL, NORMAL_DURABILITY_MULTIPLIER);
        return stack;
    }

    /**
     * Only a reinforced field_8378 stack gets the bonus, and every other stack gets 0.
     */
    public static int getFishingLuckBonus(class_1799 stack) {
        return stack.method_31574(class_1802.field_8378) && hasReinforcement(stack) ? FISHING_LUCK_BONUS : 0;
    }

    public static float getFishingTimeReduction(class_1799 stack) {
        return stack.method_31574(class_1802.field_8378) && hasReinforcement(stack) ? FISHING_TIME_REDUCTION_SECONDS : 0.0F;
    }

    private static boolean hasMode(class_1799 stack, String mode) {
        if (!hasReinforcement(stack)) {
            return false;
        }

        class_9279 customData = stack.method_58694(class_9334.field_49628);
        // When the mode key is missing, the fallback value equals neither mode constant, so both
        // mode checks fail.
        String currentMode = customData == null ? "" : customData.method_57461().method_10558(KEY_MODE).orElse("");
        return mode.equals(currentMode);
    }

    private static boolean isAllowedTarget(class_1799 stack) {
        return isLeadTarget(stack)
                || stack.method_31574(class_1802.field_8378)
                || isArmor(stack)
                || isWeapon(stack)
                || isTool(stack);
    }

    private static boolean isLeadTarget(class_1799 stack) {
        // Only single-item field_8719 stacks qualify, so a stack of several is rejected.
        return stack.method_31574(class_1802.field_8719) && stack.method_7947() == 1;
    }

    /**
     * Sets the flag and the mode, scales max damage, writes the tag back, and then rebuilds the
     * attributes and lore. The attribute step reads the stack's current components, so it runs
     * after the tag is written.
     */
    private static void apply(class_1799 stack, String mode, int durabilityMultiplier) {
        if (stack == null || stack.method_7960()) {
            return;
        }

        class_2487 root = getOrCreateTag(stack);
        root.method_10556(KEY_REINFORCED, true);
        root.method_10582(KEY_MODE, mode);

        // Only stacks for which method_7963 is true get durability changes. With a value of 250,
        // the result is 750 in normal mode and 1250 in workshop mode, and the unscaled 250 is kept
        // in the tag.
        if (stack.method_7963()) {
            int originalMaxDamage = stack.method_7936();
            root.method_10569(KEY_ORIGINAL_MAX_DAMAGE, originalMaxDamage);
            stack.method_57379(class_9334.field_50072, multiplyClamped(originalMaxDamage, durabilityMultiplier));
        }

        // Changes to root reach the stack only when it is stored again as component field_49628.
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(root));
        stack.method_57379(class_9334.field_49641, true);
        // Only field_8719 stacks also receive component field_49630.
        if (stack.method_31574(class_1802.field_8719)) {
            stack.method_57379(class_9334.field_49630, class_3902.field_17274);
        }
        addAttributeBonuses(stack);
        addLore(stack);
    }

    private static void addAttributeBonuses(class_1799 stack) {
        class_9285 current = stack.method_58695(class_9334.field_49636, class_9285.field_49326);
        class_9285.class_9286 builder = class_9285.method_57480();

        // Copies every existing modifier except the two this class owns, so reapplying replaces
        // them rather than adding duplicates.
        for (class_9285.class_9287 entry : current.comp_2393()) {
            if (!entry.method_60767(class_5134.field_23724, ARMOR_MODIFIER_ID)
                    && !entry.method_60767(class_5134.field_23721, ATTACK_DAMAGE_MODIFIER_ID)) {
                builder.method_70728(entry.comp_2395(), entry.comp_2396(), entry.comp_2397(), entry.comp_4036());
            }
        }

        // Armor takes precedence: an armor stack that also matches a weapon or tool tag gets only
        // the armor bonus, and that bonus is limited to its own slot group.
        if (isArmor(stack)) {
            class_1304 slot = armorSlot(stack);
            if (slot != null) {
                addModifier(builder, class_5134.field_23724, ARMOR_MODIFIER_ID, ARMOR_BONUS, class_9274.method_59524(slot));
            }
        } else if (shouldReceiveAttackDamageBonus(stack)) {
            // Weapons and tools get the attack bonus under slot group field_49217.
            addModifier(builder, class_5134.field_23721, ATTACK_DAMAGE_MODIFIER_ID, ATTACK_DAMAGE_BONUS, class_9274.field_49217);
        }

        stack.method_57379(class_9334.field_49636, builder.method_57486());
    }

    private static void addModifier(class_9285.class_9286 builder, class_6880<class_1320> attribute, class_2960 id, double amount, class_9274 slotGroup) {
        // Wraps the amount in a class_1322 under this class's id with operation field_6328.
        builder.method_57487(attribute, new class_1322(id, amount, class_1322.class_1323.field_6328), slotGroup);
    }

    /**
     * field_8719 and field_8378 stacks never get the attack bonus, even if they match a weapon or
     * tool check.
     */
    private static boolean shouldReceiveAttackDamageBonus(class_1799 stack) {
        return !stack.method_31574(class_1802.field_8719)
                && !stack.method_31574(class_1802.field_8378)
                && (isWeapon(stack) || isTool(stack));
    }

    /**
     * Armor means the equippable slot is one of four specific class_1304 values. Any other slot,
     * or no slot at all, is not armor.
     */
    private static boolean isArmor(class_1799 stack) {
        class_1304 slot = armorSlot(stack);
        return slot == class_1304.field_6169
                || slot == class_1304.field_6174
                || slot == class_1304.field_6172
                || slot == class_1304.field_6166;
    }

    private static class_1304 armorSlot(class_1799 stack) {
        class_10192 equippable = stack.method_58694(class_9334.field_54196);
        // A stack without component field_54196 returns null, which isArmor rejects and
        // addAttributeBonuses skips.
        return equippable == null ? null : equippable.comp_3174();
    }

    private static boolean isWeapon(class_1799 stack) {
        return stack.method_31573(class_3489.field_48305)
                || stack.method_31573(class_3489.field_63258)
                || stack.method_31573(class_3489.field_48311)
                || stack.method_31573(class_3489.field_48313)
                || stack.method_31573(class_3489.field_48309)
                || stack.method_31573(class_3489.field_50109);
    }

    private static boolean isTool(class_1799 stack) {
        // Either tag field_48306 or having component field_50077 counts as a tool.
        return stack.method_31573(class_3489.field_48306) || stack.method_57826(class_9334.field_50077);
    }

    private static class_2487 getOrCreateTag(class_1799 stack) {
        class_9279 customData = stack.method_58694(class_9334.field_49628);
        // A stack with no custom data starts from the tag of field_49302.
        return customData == null ? class_9279.field_49302.method_57461() : customData.method_57461();
    }

    private static int multiplyClamped(int value, int multiplier) {
        // Both operands are raised to at least 1 and multiplied as longs. For example, 0 times 3
        // gives 3, and 1000000000 times 5 gives 5000000000, which is clamped to Integer.MAX_VALUE.
        long result = (long) Math.max(1, value) * Math.max(1, multiplier);
        return (int) Math.min(Integer.MAX_VALUE, result);
    }

    /**
     * Rebuilds the lore so the reinforcement line appears exactly once.
     */
    private static void addLore(class_1799 stack) {
        class_9290 current = stack.method_58695(class_9334.field_49632, class_9290.field_49340);
        List<class_2561> lines = new ArrayList<>();
        boolean added = false;

        for (class_2561 line : current.comp_2400()) {
            // Lines match after trimming and lowercasing. For ["A", " Dragon Reinforcement",
            // "dragon reinforcement"], the first match is replaced in place, the second is
            // dropped, and the result is ["A", new line].
            String key = line.getString().trim().toLowerCase(Locale.ROOT);
            if ("dragon reinforcement".equals(key)) {
                if (!added) {
                    lines.add(reinforcementLore());
                    added = true;
                }
            } else {
                lines.add(line);
            }
        }

        // When no line matched, the new line goes at the end.
        if (!added) {
            lines.add(reinforcementLore());
        }

        stack.method_57379(class_9334.field_49632, new class_9290(lines));
    }

    private static class_2561 reinforcementLore() {
        // A translatable key styled with formatting field_1064, so the text comes from language
        // files rather than from this string.
        return class_2561.method_43471("tooltip.merchants_spark.dragon_reinforcement").method_27692(class_124.field_1064);
    }
}
