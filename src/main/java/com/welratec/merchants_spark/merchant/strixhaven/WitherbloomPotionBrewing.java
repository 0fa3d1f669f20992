/*
 * Defines a fixed table of brewing recipes, each pairing a test for the base stack with one or two
 * counted ingredient tests and a function that builds the result from the base stack. Callers can
 * look recipes up by id, list them by base, or pass a full base and two-slot input to match. match
 * tries RECIPES in declaration order and returns the first hit, along with whether the two
 * ingredient slots were read in reverse. The BaseMatcher and Ingredient records also build preview
 * stacks, choosing the item by their description string. All state is static final, so every
 * caller shares the same Recipe objects.
 */
package com.welratec.merchants_spark.merchant.strixhaven;

import com.welratec.merchants_spark.init.ModItems;
import com.welratec.merchants_spark.item.LiquidDispellStackData;
import com.welratec.merchants_spark.item.MoonBlessedWaterStackData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.class_12131;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1842;
import net.minecraft.class_1844;
import net.minecraft.class_1847;
import net.minecraft.class_3489;
import net.minecraft.class_6880;
import net.minecraft.class_9334;

/**
 * Static-only holder: the constructor is private and every other member is static or a nested
 * record.
 */
public final class WitherbloomPotionBrewing {
    /**
     * The description string here is also the key that BaseMatcher.previewStack switches on, so it
     * must match one of the cases there; otherwise the preview falls back to
     * class_1799.field_8037.
     */
    private static final BaseMatcher DECAYED_WATER_BASE = new BaseMatcher(
            "Decayed Water",
            stack -> stack.method_31574(ModItems.DECAYED_WATER)
    );
    private static final BaseMatcher MOON_BLESSED_WATER_BASE = new BaseMatcher(
            "Moon Blessed Water",
            WitherbloomPotionBrewing::isMoonBlessedWater
    );
    private static final BaseMatcher REGENERATION_BASE = new BaseMatcher(
            "Regeneration Potion",
            WitherbloomPotionBrewing::isRegenerationPotion
    );
    private static final BaseMatcher GARDENERS_SOLUTION_BASE = new BaseMatcher(
            "Gardener's Solution",
            stack -> stack.method_31574(ModItems.GARDENERS_SOLUTION_POTION)
    );
    private static final BaseMatcher HEALING_BASE = new BaseMatcher(
            "Healing Potion",
            WitherbloomPotionBrewing::isHealingPotion
    );
    private static final BaseMatcher LIQUID_DISPELL_BASE = new BaseMatcher(
            "Liquid Dispell",
            LiquidDispellStackData::isUpgradeablePotion
    );
    /**
     * Shares its description with LIQUID_DISPELL_BASE, so both upgrade recipes preview the same
     * base stack even though they test with different predicates.
     */
    private static final BaseMatcher LIQUID_DISPELL_DOUBLE_UPGRADE_BASE = new BaseMatcher(
            "Liquid Dispell",
            LiquidDispellStackData::isDoubleUpgradeablePotion
    );
    private static final BaseMatcher CURSE_REMOVAL_BASE = new BaseMatcher(
            "Curse Removal",
            stack -> stack.method_31574(ModItems.CURSE_REMOVAL_POTION)
    );
    private static final BaseMatcher WEAKNESS_BASE = new BaseMatcher(
            "Weakness Potion",
            WitherbloomPotionBrewing::isWeaknessPotion
    );

    /**
     * Order matters: match returns the first recipe whose tryMatch succeeds, and recipesForBase
     * keeps this order. The double upgrade sits before the single one. A base accepted by both,
     * with Dragon's Breath in both slots, takes the double path. If one slot reports method_7960
     * instead, the double recipe's ingredientB test fails and the single upgrade is tried next. A
     * null ingredientB marks a one-ingredient recipe, and the last argument is the extra
     * remainder.
     */
    private static final List<Recipe> RECIPES = List.of(
            new Recipe(
                    "rotten_mind_potion",
                    "Potion of Rotten Mind",
                    DECAYED_WATER_BASE,
                    new Ingredient(
                            "Rotten Flesh",
                            16,
                            stack -> stack.method_31574(class_1802.field_8511)
                    ),
                    new Ingredient(
                            "Fermented Spider Eye",
                            1,
                            stack -> stack.method_31574(class_1802.field_8711)
                    ),
                    baseStack -> new class_1799(ModItems.ROTTEN_MIND_POTION),
                    class_1799.field_8037
            ),
            new Recipe(
                    "blessing_of_the_moon_spirit",
                    "Blessing of the Moon Spirit",
                    MOON_BLESSED_WATER_BASE,
                    new Ingredient(
                            "Glowstone Dust",
                            16,
                            stack -> stack.method_31574(class_1802.field_8601)
                    ),
                    new Ingredient(
                            "Totem of Undying",
                            1,
                            stack -> stack.method_31574(class_1802.field_8288)
                    ),
                    MoonBlessedWaterStackData::createBlessingOfMoonSpiritStack,
                    class_1799.field_8037
            ),
            new Recipe(
                    "gardeners_solution",
                    "Potion of Gardener's Solution",
                    REGENERATION_BASE,
                    new Ingredient(
                            "Bone Meal",
                            16,
                            stack -> stack.method_31574(class_1802.field_8324)
                    ),
                    new Ingredient(
                            "Seeds",
                            16,
                            stack -> stack.method_31573(class_3489.field_44591)
                    ),
                    baseStack -> new class_1799(ModItems.GARDENERS_SOLUTION_POTION),
                    class_1799.field_8037
            ),
            new Recipe(
                    "gardeners_solution_ii",
                    "Potion of Gardener's Solution II",
                    GARDENERS_SOLUTION_BASE,
                    new Ingredient(
                            "Hanging Roots",
                            4,
                            stack -> stack.method_31574(class_1802.field_28656)
                    ),
                    new Ingredient(
                            "Spore Blossom",
                            1,
                            stack -> stack.method_31574(class_1802.field_28652)
                    ),
                    baseStack -> new class_1799(ModItems.GARDENERS_SOLUTION_POTION_II),
                    class_1799.field_8037
            ),
            new Recipe(
                    "island_nectar",
                    "Potion of Island Nectar",
                    HEALING_BASE,
                    new Ingredient(
                            "Honey Bottle",
                            1,
                            stack -> stack.method_31574(class_1802.field_20417)
                    ),
                    new Ingredient(
                            "Pitcher Pod",
                            4,
                            stack -> stack.method_31574(class_1802.field_43195)
                    ),
                    baseStack -> new class_1799(ModItems.ISLAND_NECTAR_POTION),
                    new class_1799(class_1802.field_8469)
            ),
            new Recipe(
                    "liquid_dispell",
                    "Potion of Liquid Dispell",
                    HEALING_BASE,
                    new Ingredient(
                            "Rose",
                            4,
                            stack -> stack.method_31574(class_1802.field_8880) || stack.method_31574(class_1802.field_17527)
                    ),
                    new Ingredient(
                            "Totem of Undying",
                            1,
                            stack -> stack.method_31574(class_1802.field_8288)
                    ),
                    baseStack -> LiquidDispellStackData.createPotionStack(baseStack, 1),
                    class_1799.field_8037
            ),
            new Recipe(
                    "liquid_dispell_upgrade_double",
                    "Liquid Dispell Double Upgrade",
                    LIQUID_DISPELL_DOUBLE_UPGRADE_BASE,
                    new Ingredient(
                            "Dragon's Breath",
                            1,
                            stack -> stack.method_31574(class_1802.field_8613)
                    ),
                    new Ingredient(
                            "Dragon's Breath",
                            1,
                            stack -> stack.method_31574(class_1802.field_8613)
                    ),
                    baseStack -> LiquidDispellStackData.createUpgradedPotionStack(baseStack, 2),
                    class_1799.field_8037
            ),
            new Recipe(
                    "liquid_dispell_upgrade",
                    "Liquid Dispell Upgrade",
                    LIQUID_DISPELL_BASE,
                    new Ingredient(
                            "Dragon's Breath",
                            1,
                            stack -> stack.method_31574(class_1802.field_8613)
                    ),
                    null,
                    LiquidDispellStackData::createUpgradedPotionStack,
                    class_1799.field_8037
            ),
            new Recipe(
                    "curse_removal_splash",
                    "Splash Potion of Curse Removal",
                    CURSE_REMOVAL_BASE,
                    new Ingredient(
                            "Gunpowder",
                            2,
                            stack -> stack.method_31574(class_1802.field_8054)
                    ),
                    null,
                    baseStack -> new class_1799(ModItems.CURSE_REMOVAL_SPLASH_POTION),
                    class_1799.field_8037
            ),
            new Recipe(
                    "curse_removal",
                    "Potion of Curse Removal",
                    REGENERATION_BASE,
                    new Ingredient(
                            "Wither Skeleton Skull",
                            4,
                            stack -> stack.method_31574(class_1802.field_8791)
                    ),
                    new Ingredient(
                            "Vines",
                            16,
                            stack -> stack.method_31574(class_1802.field_17523)
                    ),
                    baseStack -> new class_1799(ModItems.CURSE_REMOVAL_POTION),
                    class_1799.field_8037
            ),
            new Recipe(
                    "transmogify",
                    "Splash Potion of Transmogify",
                    WEAKNESS_BASE,
                    new Ingredient(
                            "Rabbit Stew",
                            1,
                            stack -> stack.method_31574(class_1802.field_8308)
                    ),
                    null,
                    baseStack -> new class_1799(ModItems.TRANSMOGIFY_POTION),
                    new class_1799(class_1802.field_8428)
            )
    );

    private WitherbloomPotionBrewing() {
    }

    /**
     * Returns the shared List.of table itself, which is unmodifiable, so callers cannot add or
     * remove recipes through it.
     */
    public static List<Recipe> recipes() {
        return RECIPES;
    }

    /**
     * Looks up a recipe by exact, case-sensitive id with a linear scan. Null, blank and unknown
     * ids all yield null, so callers must null-check. Every id in RECIPES is distinct, so at most
     * one recipe can match.
     */
    public static Recipe recipeById(String recipeId) {
        if (recipeId == null || recipeId.isBlank()) {
            return null;
        }

        for (Recipe recipe : RECIPES) {
            if (recipe.id().equals(recipeId)) {
                return recipe;
            }
        }

        return null;
    }

    /**
     * Returns the first recipe in RECIPES that accepts this base and ingredient pair, or null.
     * Example: an isRegenerationPotion base with 16 Bone Meal on the left and 16 seeds on the
     * right fails the base tests of the two earlier recipes. It then matches gardeners_solution
     * with swappedIngredients false; the same stacks in opposite slots give true.
     */
    public static Match match(class_1799 base, class_1799 ingredientA, class_1799 ingredientB) {
        // Because && binds tighter than ||, this rejects when the base reports method_7960 or when
        // both ingredient slots do; one filled slot is enough to go on to the recipes.
        if (base.method_7960() || ingredientA.method_7960() && ingredientB.method_7960()) {
            return null;
        }

        for (Recipe recipe : RECIPES) {
            Match match = recipe.tryMatch(base, ingredientA, ingredientB);
            if (match != null) {
                return match;
            }
        }

        return null;
    }

    /**
     * Collects every recipe whose base matcher accepts the stack, in table order. A stack
     * reporting method_7960 gets an immutable empty List.of; any other stack gets a fresh
     * ArrayList the caller may change.
     */
    public static List<Recipe> recipesForBase(class_1799 base) {
        if (base.method_7960()) {
            return List.of();
        }

        List<Recipe> matches = new ArrayList<>();
        for (Recipe recipe : RECIPES) {
            if (recipe.base().matches(base)) {
                matches.add(recipe);
            }
        }

        return matches;
    }

    /**
     * True when at least one recipe accepts the stack as a base; it builds the whole list from
     * recipesForBase only to test whether it is empty.
     */
    public static boolean isValidBase(class_1799 stack) {
        return !recipesForBase(stack).isEmpty();
    }

    /**
     * Uses matches rather than accepts, so stack size counts: 15 items against a requiredCount of
     * 16 are rejected even if the item fits. The second slot is only tested for recipes that have
     * an ingredientB.
     */
    public static boolean isValidIngredient(class_1799 stack) {
        if (stack.method_7960()) {
            return false;
        }

        for (Recipe recipe : RECIPES) {
            if (recipe.ingredientA().matches(stack) || recipe.ingredientB() != null && recipe.ingredientB().matches(stack)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Needs both the MOON_BLESSED_WATER item and moon-phase data on the stack; the item alone does
     * not pass.
     */
    public static boolean isMoonBlessedWater(class_1799 stack) {
        return stack.method_31574(ModItems.MOON_BLESSED_WATER) && MoonBlessedWaterStackData.hasMoonPhase(stack);
    }

    /**
     * Each of these accepts any of the listed class_1847 holders: isRegenerationPotion passes
     * three, while isHealingPotion and isWeaknessPotion pass two each.
     */
    public static boolean isRegenerationPotion(class_1799 stack) {
        return isPotion(stack, class_1847.field_8986, class_1847.field_9003, class_1847.field_8992);
    }

    public static boolean isHealingPotion(class_1799 stack) {
        return isPotion(stack, class_1847.field_8963, class_1847.field_8980);
    }

    public static boolean isWeaknessPotion(class_1799 stack) {
        return isPotion(stack, class_1847.field_8975, class_1847.field_8970);
    }

    @SafeVarargs
    private static boolean isPotion(class_1799 stack, class_6880<class_1842>... acceptedPotions) {
        if (!stack.method_31574(class_1802.field_8574)) {
            return false;
        }

        class_1844 contents = stack.method_58694(class_9334.field_49651);
        if (contents == null) {
            return false;
        }

        for (class_6880<class_1842> potion : acceptedPotions) {
            if (contents.method_57401(potion)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Result of a successful tryMatch: the recipe, the stack its resultFactory built from the real
     * base, and whether ingredientA was found in the right slot rather than the left.
     */
    public record Match(Recipe recipe, class_1799 result, boolean swappedIngredients) {
    }

    /**
     * One brewing formula. ingredientB may be null for a single-reagent formula. resultFactory
     * receives the actual base stack, so a result may depend on it, as the Liquid Dispell
     * factories show by passing it on.
     */
    public record Recipe(
            String id,
            String displayName,
            BaseMatcher base,
            Ingredient ingredientA,
            Ingredient ingredientB,
            Function<class_1799, class_1799> resultFactory,
            class_1799 extraRemainder
    ) {
        /**
         * Tests the base first, then tries the ingredients in the given slot order and, failing
         * that, reversed. For one-ingredient recipes the unused slot must report method_7960, so a
         * stray item there blocks the match. resultFactory runs only once a match is certain.
         */
        private Match tryMatch(class_1799 baseStack, class_1799 leftIngredient, class_1799 rightIngredient) {
            if (!base.matches(baseStack)) {
                return null;
            }

            if (ingredientB == null) {
                if (ingredientA.matches(leftIngredient) && rightIngredient.method_7960()) {
                    return new Match(this, resultFactory.apply(baseStack), false);
                }

                if (ingredientA.matches(rightIngredient) && leftIngredient.method_7960()) {
                    return new Match(this, resultFactory.apply(baseStack), true);
                }

                return null;
            }

            // Both ingredients must meet their counts. The left-first check comes before the
            // reversed one, so a pair that fits either way, such as the two Dragon's Breath slots,
            // is reported unswapped.
            if (ingredientA.matches(leftIngredient) && ingredientB.matches(rightIngredient)) {
                return new Match(this, resultFactory.apply(baseStack), false);
            }

            if (ingredientA.matches(rightIngredient) && ingredientB.matches(leftIngredient)) {
                return new Match(this, resultFactory.apply(baseStack), true);
            }

            return null;
        }

        /**
         * Returns method_7972() of the stored remainder instead of the stored stack, which lives
         * in the static table and is shared by every use of this recipe.
         */
        public class_1799 createExtraRemainder() {
            return extraRemainder.method_7972();
        }

        public class_1799 previewBaseStack() {
            return base.previewStack();
        }

        public class_1799 previewIngredientAStack() {
            return ingredientA.previewStack();
        }

        /**
         * One-ingredient recipes preview their empty second slot as class_1799.field_8037.
         */
        public class_1799 previewIngredientBStack() {
            return ingredientB == null ? class_1799.field_8037 : ingredientB.previewStack();
        }

        /**
         * Feeds the base preview through the real resultFactory, so previews follow the same code
         * as brewing; a null result becomes class_1799.field_8037. For both Liquid Dispell upgrade
         * recipes, the input is createPotionStack(class_1799.field_8037, 1).
         */
        public class_1799 previewResultStack() {
            class_1799 basePreview = previewBaseStack();
            class_1799 result = resultFactory.apply(basePreview);
            return result == null ? class_1799.field_8037 : result;
        }
    }

    /**
     * Tests candidate base stacks; description serves as both the shown name and the preview key.
     */
    public record BaseMatcher(String description, Predicate<class_1799> predicate) {
        public boolean matches(class_1799 stack) {
            // Stacks reporting method_7960 are rejected before the predicate runs, so no predicate
            // ever sees them.
            return !stack.method_7960() && predicate.test(stack);
        }

        /**
         * Picks the preview by description string, not by the predicate, so a changed description
         * silently falls through to the default.
         */
        public class_1799 previewStack() {
            return switch (description) {
                case "Decayed Water" -> new class_1799(ModItems.DECAYED_WATER);
                case "Moon Blessed Water" -> MoonBlessedWaterStackData.createMoonBlessedWaterStack(class_1799.field_8037, class_12131.field_63425);
                case "Regeneration Potion" -> vanillaPotionPreview(class_1847.field_8986);
                case "Gardener's Solution" -> new class_1799(ModItems.GARDENERS_SOLUTION_POTION);
                case "Healing Potion" -> vanillaPotionPreview(class_1847.field_8963);
                case "Liquid Dispell" -> LiquidDispellStackData.createPotionStack(class_1799.field_8037, 1);
                case "Curse Removal" -> new class_1799(ModItems.CURSE_REMOVAL_POTION);
                case "Weakness Potion" -> vanillaPotionPreview(class_1847.field_8975);
                default -> class_1799.field_8037;
            };
        }
    }

    /**
     * A reagent test with a minimum stack size: requiredCount is the least that method_7947() must
     * return, not an exact amount.
     */
    public record Ingredient(String description, int requiredCount, Predicate<class_1799> predicate) {
        public boolean matches(class_1799 stack) {
            return !stack.method_7960() && stack.method_7947() >= requiredCount && predicate.test(stack);
        }

        /**
         * Like matches but ignores requiredCount, so it tells whether the item fits at all,
         * however many are present.
         */
        public boolean accepts(class_1799 stack) {
            return !stack.method_7960() && predicate.test(stack);
        }

        /**
         * Renders the count before the name: 16 and "Rotten Flesh" give "16x Rotten Flesh".
         */
        public String displayText() {
            return requiredCount + "x " + description;
        }

        /**
         * Builds a stack of requiredCount items keyed on description. For an ingredient whose
         * predicate accepts more than one item, the preview shows only the item listed here.
         */
        public class_1799 previewStack() {
            return switch (description) {
                case "Rotten Flesh" -> new class_1799(class_1802.field_8511, requiredCount);
                case "Fermented Spider Eye" -> new class_1799(class_1802.field_8711, requiredCount);
                case "Glowstone Dust" -> new class_1799(class_1802.field_8601, requiredCount);
                case "Totem of Undying" -> new class_1799(class_1802.field_8288, requiredCount);
                case "Bone Meal" -> new class_1799(class_1802.field_8324, requiredCount);
                case "Seeds" -> new class_1799(class_1802.field_8317, requiredCount);
                case "Hanging Roots" -> new class_1799(class_1802.field_28656, requiredCount);
                case "Spore Blossom" -> new class_1799(class_1802.field_28652, requiredCount);
                case "Honey Bottle" -> new class_1799(class_1802.field_20417, requiredCount);
                case "Pitcher Pod" -> new class_1799(class_1802.field_43195, requiredCount);
                case "Rose" -> new class_1799(class_1802.field_8880, requiredCount);
                case "Dragon's Breath" -> new class_1799(class_1802.field_8613, requiredCount);
                case "Gunpowder" -> new class_1799(class_1802.field_8054, requiredCount);
                case "Wither Skeleton Skull" -> new class_1799(class_1802.field_8791, requiredCount);
                case "Vines" -> new class_1799(class_1802.field_17523, requiredCount);
                case "Rabbit Stew" -> new class_1799(class_1802.field_8308, requiredCount);
                default -> class_1799.field_8037;
            };
        }
    }

    /**
     * Builds a class_1802.field_8574 stack carrying a class_1844 for the given holder, in the same
     * class_9334.field_49651 component that isPotion reads.
     */
    private static class_1799 vanillaPotionPreview(class_6880<class_1842> potion) {
        class_1799 stack = new class_1799(class_1802.field_8574);
        stack.method_57379(class_9334.field_49651, new class_1844(potion));
        return stack;
    }
}
