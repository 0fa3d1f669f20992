/*
 * Crafts the mod's special recipes in the player's own 2x2 inventory grid by moving stacks with
 * left clicks, as a player would, and then reads either the result slot or the cursor. setUp
 * empties the menu, inventory and equipment and moves the player to column X. tearDown closes the
 * menu, which hands back what is left in the grid, and then empties everything again. putInGrid
 * stages each stack in a main-inventory slot and carries it into the grid in argument order.
 * Clicking RESULT takes the crafted stack onto the cursor and uses up the ingredients; reading
 * result() without clicking only checks what the recipe offers.
 */
package com.welratec.merchants_spark.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welratec.merchants_spark.GameBoot;
import com.welratec.merchants_spark.ancient.AncientStory;
import com.welratec.merchants_spark.ancient.AncientTextStackData;
import com.welratec.merchants_spark.enchant.effect.ModularUpgradeRecipe;
import com.welratec.merchants_spark.init.ModItems;

import net.minecraft.class_1304;
import net.minecraft.class_1713;
import net.minecraft.class_1723;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1890;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The mod's special crafting recipes, crafted in the player's own 2x2 grid by clicking as a player would. */
class CraftingTest {
	/**
	 * The x coordinate of the column the player is moved to, so these tests keep apart from the
	 * areas the merchant tests use.
	 */
	private static final int X = 10000;
	// The inventory menu: result 0, grid 1-4, main inventory slot n (9..35) at menu slot n.
	private static final int RESULT = 0;
	/**
	 * First of the four grid slots: stacks go to GRID, GRID + 1 and so on. The tests here pass at
	 * most two.
	 */
	private static final int GRID = 1;

	private class_3222 player;

	@BeforeEach
	void setUp() {
		// Every test gets the same shared player, so clear() has to undo what the previous test
		// left behind.
		player = GameBoot.game().player();
		clear();
		// y is taken from the world for the column at (X, 0), and the player is then put at the
		// centre of that block with zero rotation.
		int y = player.method_51469().method_8624(class_2902.class_2903.field_13203, X, 0);
		player.method_5808(X + 0.5, y, 0.5, 0.0F, 0.0F);
	}

	@AfterEach
	void tearDown() {
		// closing the inventory hands back what is left in the grid
		player.field_7498.method_7595(player);
		// This runs after the menu is closed, so the stacks it handed back from the grid are wiped
		// too.
		clear();
	}

	private void clear() {
		// The cursor is emptied first; a crafted stack left on it by click(RESULT) would otherwise
		// carry over to the next test.
		player.field_7498.method_34254(class_1799.field_8037);
		player.method_31548().method_5448();
		for (class_1304 slot : class_1304.values()) {
			player.method_5673(slot, class_1799.field_8037);
		}
	}

	private class_1723 menu() {
		return player.field_7498;
	}

	private void click(int menuSlot) {
		// Button 0 with PICKUP is a plain left click. It picks up the slot's stack when the cursor
		// is empty, and drops the cursor stack into the slot otherwise.
		menu().method_7593(menuSlot, 0, class_1713.PICKUP, player);
	}

	/** Carries the stacks into the grid, one grid slot each, from the main inventory. */
	private void putInGrid(class_1799... stacks) {
		// With two stacks, the first goes to slot 9, onto the cursor, then into grid slot 1; the
		// second goes from slot 10 to grid slot 2. Each grid slot must start empty so the second
		// click leaves the cursor empty for the next stack.
		for (int i = 0; i < stacks.length; i++) {
			player.method_31548().method_5447(9 + i, stacks[i]);
			click(9 + i);
			click(GRID + i);
		}
	}

	private class_1799 result() {
		// Reads the result slot's stack without taking it, so the ingredients stay in the grid.
		return menu().method_7611(RESULT).method_7677();
	}

	private static class_1799 modularPickaxe() {
		class_1799 stack = new class_1799(class_1802.field_8403);
		// The modular entry is looked up by id in a registry of the player's world and added at
		// level 1; orElseThrow fails the test if the id is absent.
		var modular = GameBoot.game().player().method_51469().method_30349().method_30530(class_7924.field_41265)
			.method_10223(class_2960.method_60655("merchants_spark", "modular")).orElseThrow();
		class_1890.method_57531(stack, builder -> builder.method_57547(modular, 1));
		return stack;
	}

	private static class_1799 ironIngot() {
		return new class_1799(class_7923.field_41178.method_63535(class_2960.method_60656("iron_ingot")));
	}

	@Test
	void bookAndStoryPageCraftAStoryBook() {
		putInGrid(new class_1799(class_1802.field_8529), AncientTextStackData.createStoryPage(AncientStory.COZY_GARDEN));
		click(RESULT);
		// After click(RESULT) the crafted book sits on the cursor, not in the result slot.
		class_1799 crafted = menu().method_34255();
		assertTrue(crafted.method_31574(ModItems.ANCIENT_STORY_BOOK), crafted.toString());
		assertSame(AncientStory.COZY_GARDEN, AncientTextStackData.getStory(crafted));
		assertEquals(1, AncientTextStackData.getCollectedPageCount(crafted));
		// one of each ingredient used up, and nothing left to craft
		assertTrue(menu().method_7611(GRID).method_7677().method_7960());
		assertTrue(menu().method_7611(GRID + 1).method_7677().method_7960());
		assertTrue(result().method_7960());
	}

	@Test
	void storyPageAddsAPageToABookOfTheSameStory() {
		putInGrid(AncientTextStackData.createStoryBook(AncientStory.COZY_GARDEN, 1), AncientTextStackData.createStoryPage(AncientStory.COZY_GARDEN));
		// Only the offered result is read: a 1-page book plus one page of the same story shows 2
		// pages.
		assertEquals(2, AncientTextStackData.getCollectedPageCount(result()));
	}

	@Test
	void storyPageOfAnotherStoryCraftsNothing() {
		putInGrid(AncientTextStackData.createStoryBook(AncientStory.COZY_GARDEN, 1), AncientTextStackData.createStoryPage(AncientStory.THE_SANDY_DESERT));
		assertTrue(result().method_7960(), result().toString());
	}

	@Test
	void modularToolUpgradedWithAnIronIngot() {
		class_1799 pickaxe = modularPickaxe();
		// Read before crafting, as the base the expected bonus is added to.
		int maxDamage = pickaxe.method_7936();
		putInGrid(pickaxe, ironIngot());
		click(RESULT);
		class_1799 upgraded = menu().method_34255();
		// One ingot gives +64 durability and tier 1. For example, a max of 1561 would become 1625.
		assertEquals(maxDamage + 64, upgraded.method_7936());
		assertEquals(1, ModularUpgradeRecipe.getTier(upgraded));
		assertEquals(64, ModularUpgradeRecipe.getDurabilityBonus(upgraded));
	}

	@Test
	void secondModularUpgradeAddsToTheFirst() {
		class_1799 pickaxe = modularPickaxe();
		int maxDamage = pickaxe.method_7936();
		putInGrid(pickaxe, ironIngot());
		click(RESULT);
		// The upgraded tool is on the cursor; this drops it back into the now empty first grid
		// slot. The ingot that was used up is then replaced from slot 10.
		click(GRID);
		player.method_31548().method_5447(10, ironIngot());
		click(10);
		click(GRID + 1);
		// The second upgrade stacks on the first: +128 in total and tier 2.
		assertEquals(maxDamage + 128, result().method_7936());
		assertEquals(2, ModularUpgradeRecipe.getTier(result()));
	}

	@Test
	void modularToolWithAMaterialOutsideTheConfigCraftsNothing() {
		// An emerald is not an accepted upgrade material, so nothing is offered.
		putInGrid(modularPickaxe(), new class_1799(class_1802.field_8687));
		assertTrue(result().method_7960(), result().toString());
	}

	@Test
	void toolWithoutModularCraftsNothing() {
		// The same base item as modularPickaxe, but without the modular entry.
		putInGrid(new class_1799(class_1802.field_8403), ironIngot());
		assertTrue(result().method_7960(), result().toString());
	}
}
