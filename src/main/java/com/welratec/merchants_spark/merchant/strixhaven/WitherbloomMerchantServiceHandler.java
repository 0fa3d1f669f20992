/*
 * Runs Witherbloom cauldron infusion and the loading of formula ingredients. execute matches the
 * three service slots against a WitherbloomPotionBrewing formula, deducts the ingredient counts
 * and writes the result over the base slot. Any extra remainder goes to the player's inventory or
 * is dropped. autofillRecipe moves a chosen formula's ingredients from the inventory into empty
 * service slots. It plans against a copied count array first, so the inventory changes only once
 * every part has been found.
 */
package com.welratec.merchants_spark.merchant.strixhaven;

import com.welratec.merchants_spark.merchant.service.MerchantServices;
import com.welratec.merchants_spark.merchant.service.ServiceEntry;
import com.welratec.merchants_spark.ui.MerchantScreenHandler;
import com.welratec.merchants_spark.ui.MerchantState;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public final class WitherbloomMerchantServiceHandler {
	private WitherbloomMerchantServiceHandler() {
	}

	public static void execute(class_3222 player, MerchantScreenHandler handler, MerchantState state, ServiceEntry service) {
		if (!"cauldron_infusion".equals(service.id())) {
			player.method_7353(class_2561.method_43470("That Witherbloom service is not implemented yet."), false);
			return;
		}

		class_1799 base = handler.getPrimaryServiceStack();
		class_1799 ingredientA = handler.getSecondaryServiceStack();
		class_1799 ingredientB = handler.getTertiaryServiceStack();

		WitherbloomPotionBrewing.Match match = WitherbloomPotionBrewing.match(base, ingredientA, ingredientB);
		if (match == null) {
			player.method_7353(class_2561.method_43470("Those ingredients do not match a Witherbloom formula."), false);
			return;
		}

		// Ingredients are deducted before the base slot is overwritten, using the stacks read
		// before the match.
		consumeIngredients(handler, match, ingredientA, ingredientB);
		handler.setPrimaryServiceStack(match.result());
		handler.markServiceInventoryChanged();

		class_1799 remainder = match.recipe().createExtraRemainder();
		// When adding the remainder to the inventory returns false, the remainder is dropped at
		// the player instead.
		if (!remainder.method_7960() && !player.method_31548().method_7394(remainder)) {
			player.method_7328(remainder, false);
		}

		playEffects(player);
		player.method_7353(class_2561.method_43470("Witherbloom brewed " + match.recipe().displayName() + "."), false);
	}

	public static void autofillRecipe(class_3222 player, MerchantScreenHandler handler, String recipeId) {
		// Other merchants return silently, with no message.
		if (!"strixhaven:witherbloom".equals(MerchantServices.normalizeMerchantId(handler.getMerchantId()))) {
			return;
		}

		WitherbloomPotionBrewing.Recipe recipe = WitherbloomPotionBrewing.recipeById(recipeId);
		if (recipe == null) {
			player.method_7353(class_2561.method_43470("Witherbloom formula not found."), false);
			return;
		}

		WitherbloomPotionBrewing.Match loaded = WitherbloomPotionBrewing.match(
			handler.getPrimaryServiceStack(),
			handler.getSecondaryServiceStack(),
			handler.getTertiaryServiceStack()
		);
		// This check comes before the emptiness check, so a formula that is already loaded gets a
		// specific message rather than a request to clear the slots.
		if (loaded != null && loaded.recipe().id().equals(recipe.id())) {
			player.method_7353(class_2561.method_43470(recipe.displayName() + " is already loaded."), false);
			return;
		}

		// Any occupied slot blocks loading, so existing service items are never overwritten or
		// merged.
		if (!handler.getPrimaryServiceStack().method_7960() || !handler.getSecondaryServiceStack().method_7960() || !handler.getTertiaryServiceStack().method_7960()) {
			player.method_7353(class_2561.method_43470("Clear the Witherbloom service slots before loading a formula."), false);
			return;
		}

		class_1661 inventory = player.method_31548();
		RecipeLoadPlan plan = planRecipeLoad(inventory, recipe);
		if (plan == null) {
			player.method_7353(class_2561.method_43470("Missing ingredients for " + recipe.displayName() + "."), false);
			return;
		}

		// The plan is complete, so every decrement has a reserved count and no partial load can
		// occur; an absent ingredientB is skipped.
		applyPlannedStack(inventory, plan.base());
		applyPlannedStack(inventory, plan.ingredientA());
		applyPlannedStack(inventory, plan.ingredientB());
		handler.setPrimaryServiceStack(plan.base().serviceStack());
		handler.setSecondaryServiceStack(plan.ingredientA().serviceStack());
		// Index 2 is the tertiary slot, which is set empty when the formula has a single
		// ingredient.
		handler.setServiceStack(2, plan.ingredientB() == null ? class_1799.field_8037 : plan.ingredientB().serviceStack());
		handler.markServiceInventoryChanged();
		inventory.method_5431();
		player.method_7353(class_2561.method_43470("Loaded " + recipe.displayName() + " ingredients."), false);
	}

	/**
	 * Each search shares the counts array, so later searches see what earlier ones claimed. For
	 * example, if one slot holds 3 of an item that both A and B need 2 of, A takes 2 and leaves 1,
	 * so B must find another slot holding at least 2. Any failed search returns null and nothing
	 * is changed.
	 */
	private static RecipeLoadPlan planRecipeLoad(class_1661 inventory, WitherbloomPotionBrewing.Recipe recipe) {
		int[] counts = inventoryCounts(inventory);
		PlannedStack base = findBase(inventory, counts, recipe.base());
		if (base == null) {
			return null;
		}

		PlannedStack ingredientA = findIngredient(inventory, counts, recipe.ingredientA());
		if (ingredientA == null) {
			return null;
		}

		PlannedStack ingredientB = null;
		if (recipe.ingredientB() != null) {
			ingredientB = findIngredient(inventory, counts, recipe.ingredientB());
			if (ingredientB == null) {
				return null;
			}
		}

		return new RecipeLoadPlan(base, ingredientA, ingredientB);
	}

	/**
	 * A snapshot of slot counts lets planning reserve items without touching the inventory.
	 */
	private static int[] inventoryCounts(class_1661 inventory) {
		int[] counts = new int[inventory.method_5439()];
		for (int i = 0; i < counts.length; i++) {
			counts[i] = inventory.method_5438(i).method_7947();
		}
		return counts;
	}

	/**
	 * Takes the first slot in index order that still has a reserved-free count and matches,
	 * reserving one item and copying it with a count of 1.
	 */
	private static PlannedStack findBase(class_1661 inventory, int[] counts, WitherbloomPotionBrewing.BaseMatcher base) {
		for (int i = 0; i < inventory.method_5439(); i++) {
			class_1799 stack = inventory.method_5438(i);
			if (counts[i] <= 0 || !base.matches(stack)) {
				continue;
			}
			counts[i] -= 1;
			return new PlannedStack(i, 1, stack.method_46651(1));
		}
		return null;
	}

	/**
	 * The full required count must come from one slot. For example, a need of 3 fails against two
	 * slots of 2, even though they hold 4 in total.
	 */
	private static PlannedStack findIngredient(class_1661 inventory, int[] counts, WitherbloomPotionBrewing.Ingredient ingredient) {
		for (int i = 0; i < inventory.method_5439(); i++) {
			class_1799 stack = inventory.method_5438(i);
			if (counts[i] < ingredient.requiredCount() || !ingredient.accepts(stack)) {
				continue;
			}
			counts[i] -= ingredient.requiredCount();
			return new PlannedStack(i, ingredient.requiredCount(), stack.method_46651(ingredient.requiredCount()));
		}
		return null;
	}

	/**
	 * Null stands for an absent ingredientB. A slot emptied by the decrement is replaced with the
	 * empty-stack constant.
	 */
	private static void applyPlannedStack(class_1661 inventory, PlannedStack planned) {
		if (planned == null) {
			return;
		}

		class_1799 source = inventory.method_5438(planned.inventorySlot());
		source.method_7934(planned.count());
		if (source.method_7960()) {
			inventory.method_5447(planned.inventorySlot(), class_1799.field_8037);
		}
	}

	/**
	 * Maps the recipe's requirements onto the two ingredient slots according to
	 * swappedIngredients. With a second ingredient and the swap set, the left slot loses B's count
	 * and the right slot loses A's count. For a one-ingredient recipe, the unused side gets no
	 * requirement and is left untouched. Slots left empty afterwards are reset to the empty
	 * constant.
	 */
	private static void consumeIngredients(MerchantScreenHandler handler, WitherbloomPotionBrewing.Match match, class_1799 ingredientA, class_1799 ingredientB) {
		WitherbloomPotionBrewing.Ingredient leftRequirement;
		WitherbloomPotionBrewing.Ingredient rightRequirement;
		if (match.recipe().ingredientB() == null) {
			leftRequirement = match.swappedIngredients() ? null : match.recipe().ingredientA();
			rightRequirement = match.swappedIngredients() ? match.recipe().ingredientA() : null;
		} else {
			leftRequirement = match.swappedIngredients() ? match.recipe().ingredientB() : match.recipe().ingredientA();
			rightRequirement = match.swappedIngredients() ? match.recipe().ingredientA() : match.recipe().ingredientB();
		}

		if (leftRequirement != null) {
			ingredientA.method_7934(leftRequirement.requiredCount());
		}
		if (rightRequirement != null) {
			ingredientB.method_7934(rightRequirement.requiredCount());
		}

		if (ingredientA.method_7960()) {
			handler.setSecondaryServiceStack(class_1799.field_8037);
		}
		if (ingredientB.method_7960()) {
			handler.setServiceStack(2, class_1799.field_8037);
		}
	}

	private static void playEffects(class_3222 player) {
		class_3218 level = player.method_51469();
		level.method_8396(null, player.method_24515(), class_3417.field_14978, class_3419.field_15248, 0.8F, 0.95F);
		level.method_65096(class_2398.field_28803, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 10, 0.35, 0.35, 0.35, 0.01D);
		level.method_65096(class_2398.field_11249, player.method_23317(), player.method_23318() + 1.15, player.method_23321(), 8, 0.25, 0.3, 0.25, 0.01D);
	}

	private record RecipeLoadPlan(PlannedStack base, PlannedStack ingredientA, PlannedStack ingredientB) {
	}

	/**
	 * Records the inventory slot to decrement, the count reserved from it, and the copy that goes
	 * into the service slot.
	 */
	private record PlannedStack(int inventorySlot, int count, class_1799 serviceStack) {
	}
}
