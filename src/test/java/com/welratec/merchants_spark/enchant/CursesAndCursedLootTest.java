/*
 * Tests, against the running game reached through GameBoot's static helpers, that three curses on
 * worn gear act on the player and that chest loot gear mostly carries the mod's curses. Each test
 * starts from a reset at column X. tearDown closes the open menu, overwrites every position
 * recorded in placed, resets again and ticks once before the next test. Chance-based effects run
 * in bounded loops that stop as soon as the effect shows, so a test fails only when nothing shows
 * within the limit.
 */
package com.welratec.merchants_spark.enchant;

import static com.welratec.merchants_spark.GameBoot.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2595;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.class_9636;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Curses worn or held by the player (Spectacle, Convoke, Echo), and the curses chest loot comes with. */
class CursesAndCursedLootTest {
	/**
	 * Column the tests reset to and build around.
	 */
	private static final int X = 13200;
	private class_3222 player;
	/**
	 * Blocks a test has set; tearDown overwrites each one so the next test starts on unchanged
	 * ground.
	 */
	private final List<class_2338> placed = new ArrayList<>();

	@BeforeEach
	void setUp() {
		player = reset(X, 0);
	}

	@AfterEach
	void tearDown() {
		player.method_7346();
		for (class_2338 pos : placed) {
			world().method_8501(pos, class_2246.field_10124.method_9564());
		}
		reset(X, 0);
		game().tickN(1);
	}

	@Test
	void spectacleLeggingsTripAWalkerWhoDropsThings() {
		player.method_5673(class_1304.field_6172, enchanted("diamond_leggings", "spectacle", 1));
		// Fills all 36 slots with stacks of 64, so any item lost in a trip shows as a total below
		// 36 * 64 = 2304.
		for (int i = 0; i < 36; i++) {
			player.method_31548().method_5447(i, new class_1799(item("cobblestone"), 64));
		}
		// Up to 200 steps, stopping at the first trip message; each step first puts the player
		// back on the same surface spot, so the walk never leaves the prepared ground.
		for (int i = 0; i < 200 && !messages().contains("You trip!"); i++) {
			player.method_5808(X + 0.5, surface(X, 0), 0.5, 0.0F, 0.0F);
			player.method_24830(true);
			player.method_18800(0.0, 0.0, 0.3);
			game().tickN(1);
		}
		assertTrue(messages().contains("You trip!"), "no trip in 200 steps");
		assertTrue(count(item("cobblestone")) < 36 * 64, "something fell out");
		assertTrue(player.method_6059(class_1294.field_5909), "slowed by the fall");
	}

	@Test
	void convokeDrawsPassiveMobsToTheWearer() {
		player.method_5673(class_1304.field_6174, enchanted("diamond_chestplate", "convoke", 1));
		class_1308 cow = spawn("cow", X + 12, 0);
		// Distance before the use; the assertion needs the cow more than one block closer after 20
		// ticks.
		double before = cow.method_5739(player);
		class_2338 block = ground(X, 2);
		world().method_8501(block, class_2246.field_10445.method_9564());
		placed.add(block);
		// The use on the freshly placed block is the action after which the cow must have come
		// closer.
		useOn(block, class_2350.field_11036);
		game().tickN(20);
		assertTrue(cow.method_5739(player) < before - 1.0, "cow went from " + before + " to " + cow.method_5739(player));
	}

	@Test
	void echoSometimesEatsAnExtraBite() {
		player.method_5673(class_1304.field_6169, enchanted("diamond_helmet", "echo", 3));
		hold(new class_1799(item("rotten_flesh"), 16));
		int n = 16;
		// Loops until the count first changes or 40 tries pass; the assertion then requires
		// exactly one item gone, 16 - 1 = 15.
		for (int i = 0; i < 40 && count(item("rotten_flesh")) == n; i++) {
			use();
			player.method_6021();
			game().tickN(1);
		}
		assertEquals(n - 1, count(item("rotten_flesh")), "one extra eaten, nothing else");
	}

	@Test
	void chestLootGearOftenComesCursed() {
		// Key of the village weaponsmith chest loot table, built from its identifier.
		class_5321<net.minecraft.class_52> table = class_5321.method_29179(class_7924.field_50079,
				class_2960.method_60656("chests/village/village_weaponsmith"));
		int gear = 0;
		int cursed = 0;
		for (int i = 0; i < 12; i++) {
			// Chests go every second block from X + 4, so the 12 chests span X + 4 to X + 26
			// without touching.
			class_2338 pos = ground(X + 4 + 2 * i, 6);
			world().method_8501(pos, class_2246.field_10034.method_9564());
			placed.add(pos);
			((class_2595) world().method_8321(pos)).setLootTable(table, 1000L + i);
			// Opening the chest rolls its loot with the fixed seed 1000 + i, so each chest differs
			// from the others but repeats across runs.
			useOn(pos, class_2350.field_11036);
			class_1703 menu = player.field_7512;
			// A chest that did not open leaves the player's own menu current, and adds nothing to
			// either count.
			if (menu == player.field_7498) {
				continue; // a chest the mod locked
			}
			// Slots 0 to 26 are the chest's 27 slots; the player's slots come after them in the
			// menu and are not read.
			for (int slot = 0; slot < 27; slot++) {
				class_1799 stack = menu.method_7611(slot).method_7677();
				if (stack.method_7963()) {
					gear++;
					if (hasModCurse(stack)) {
						cursed++;
					}
				} else {
					assertTrue(class_1890.method_57532(stack).method_57543(), "no curse on " + stack);
				}
			}
			player.method_7346();
		}
		// At least 10 gear pieces over 12 chests, and curses on more than half: with 11 gear, 6
		// cursed passes since 12 > 11, while 5 fails since 10 is not.
		assertTrue(gear >= 10, "only " + gear + " pieces of gear");
		assertTrue(cursed * 2 > gear, cursed + " of " + gear + " cursed");
	}

	/**
	 * True when any enchantment on the stack both belongs to the checked tag and is registered
	 * under the merchants_spark namespace, so one from another namespace never counts.
	 */
	private static boolean hasModCurse(class_1799 stack) {
		for (class_6880<class_1887> enchantment : class_1890.method_57532(stack).method_57534()) {
			if (enchantment.method_40220(class_9636.field_51551)
					&& enchantment.method_40230().get().method_29177().method_12836().equals("merchants_spark")) {
				return true;
			}
		}
		return false;
	}
}
