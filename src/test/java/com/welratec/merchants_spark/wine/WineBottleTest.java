/*
 * Checks that drinking wine bottles one after another climbs through stages that add effects, from
 * nausea on the first drink to darkness on the fourth. The stage is stored on the player and
 * cleared through WineBottleStateAccess before and after each test, so a stage reached in one test
 * does not carry into the next. drink holds a fresh bottle, uses it and runs 40 ticks before the
 * caller checks anything.
 */
package com.welratec.merchants_spark.wine;

import static com.welratec.merchants_spark.GameBoot.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welratec.merchants_spark.init.ModEffects;
import com.welratec.merchants_spark.init.ModItems;

import net.minecraft.class_1294;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Drinking wine bottles one after another raises the stage. */
class WineBottleTest {
	private static final int X = 8000;
	private class_3222 player;

	@BeforeEach
	void stand() {
		player = reset(X + 200, 0);
		((WineBottleStateAccess) player).merchantsSpark$clearWineBottleState();
	}

	@AfterEach
	void restore() {
		((WineBottleStateAccess) player).merchantsSpark$clearWineBottleState();
		reset(X, 0);
	}

	private void drink() {
		hold(new class_1799(ModItems.WINE_BOTTLE));
		use();
		// Gives the drink time to finish and its effects to apply before the caller checks them.
		game().tickN(40);
	}

	@Test
	void firstDrinkMakesNauseousAndLeavesTheBottleUsed() {
		drink();
		assertTrue(player.method_6059(class_1294.field_5916), "nausea");
		assertFalse(player.method_6059(class_1294.field_5903));
		// After drinking, the held stack must no longer be a wine bottle.
		assertFalse(held().method_31574(ModItems.WINE_BOTTLE), "wine drunk: " + held());
	}

	@Test
	void fourDrinksInARowKnockThePlayerOut() {
		drink();
		drink();
		assertTrue(player.method_6059(class_1294.field_5903), "stage 2 adds hunger");
		drink();
		assertTrue(player.method_6059(ModEffects.WINE_DRUNKENNESS), "stage 3 adds drunkenness");
		drink();
		// Four drinks in a row must leave the stored stage at exactly 4.
		assertEquals(4, ((WineBottleStateAccess) player).merchantsSpark$getWineBottleStage());
		assertTrue(player.method_6059(class_1294.field_38092), "knocked out into darkness");
	}
}
