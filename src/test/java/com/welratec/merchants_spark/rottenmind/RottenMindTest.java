/*
 * Checks the Rotten Mind potion through the server interaction path: used on a zombie it raises
 * max health by at least 50, applies the effect asserted as regenerating, records the player's id
 * as owner and keeps the zombie from targeting that owner, while used on a cow it is kept. Each
 * test spawns its mob two blocks along x from the player, and restore clears entities within 500
 * blocks of X.
 */
package com.welratec.merchants_spark.rottenmind;

import static com.welratec.merchants_spark.GameBoot.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welratec.merchants_spark.init.ModItems;

import net.minecraft.class_1268;
import net.minecraft.class_1299;
import net.minecraft.class_1294;
import net.minecraft.class_1642;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Rotten Mind used on a zombie makes it the player's leader. */
class RottenMindTest {
	private static final int X = 8000;
	private class_3222 player;

	@BeforeEach
	void stand() {
		player = reset(X + 400, 0);
	}

	@AfterEach
	void restore() {
		removeEntitiesAround(X, 0, 500);
		reset(X, 0);
	}

	@Test
	void zombieBecomesALeaderThatWillNotTargetItsOwner() {
		class_1642 zombie = spawn(class_1299.field_6051, X + 402, 0);
		float before = zombie.method_6063();
		hold(new class_1799(ModItems.ROTTEN_MIND_POTION));
		player.field_13974.useOnEntity(zombie, class_1268.field_5808);
		// Two ticks let the potion take effect before max health is compared with the value read
		// before use.
		game().tickN(2);
		assertTrue(zombie.method_6063() >= before + 50, "max health raised: " + zombie.method_6063());
		assertTrue(zombie.method_6059(class_1294.field_5924), "regenerating");
		assertEquals(player.method_5667(), ((RottenMindLeaderAccess) zombie).merchantsSpark$getRottenMindOwner());
		// The owner is handed to method_5980 directly; the leader must not end up with the owner
		// as its target.
		zombie.method_5980(player);
		assertTrue(zombie.method_5968() != player, "leader refuses to target its owner");
	}

	@Test
	void potionOnANonZombieDoesNothing() {
		var cow = spawn(class_1299.field_6085, X + 402, 0);
		hold(new class_1799(ModItems.ROTTEN_MIND_POTION));
		player.field_13974.useOnEntity(cow, class_1268.field_5808);
		assertEquals(1, held().method_7947(), "potion kept");
	}
}
