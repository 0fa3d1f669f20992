/*
 * Tests locking chests: a lock used while sneaking locks a chest, then plain clicks, a key, a mace
 * or breaking the block are checked through ChestLocking.isLocked, chat messages and dropped
 * items. click holds a stack, uses it on the chest's top face with sneaking switched on only for
 * that one use, and returns the result. stand places a new chest before each test, and restore
 * clears whatever position `chest` holds at the end along with entities within 600 blocks of X.
 */
package com.welratec.merchants_spark.chest;

import static com.welratec.merchants_spark.GameBoot.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welratec.merchants_spark.init.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2595;
import net.minecraft.class_2960;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Locks, keys and maces on chests. */
class ChestLockTest {
	private static final int X = 8000;
	/**
	 * Far from every other test area, so the chunk there is first loaded during the seeding test.
	 */
	private static final int UNVISITED_Z = -3000;
	private class_3222 player;
	/**
	 * The seeding test points this at one of its own chests, so restore clears that one.
	 */
	private class_2338 chest;

	@BeforeEach
	void stand() {
		player = reset(X + 500, 0);
		chest = ground(X + 500, 2);
		world().method_8501(chest, class_2246.field_10034.method_9564());
	}

	@AfterEach
	void restore() {
		player.method_5660(false);
		player.method_7346();
		world().method_8501(chest, class_2246.field_10124.method_9564());
		removeEntitiesAround(X, 0, 600);
		reset(X, 0);
	}

	private class_1269 click(class_1799 stack, boolean sneak) {
		hold(stack);
		player.method_5660(sneak);
		class_1269 result = player.field_13974.useItemOn(class_1268.field_5808, new class_3965(class_243.method_24953(chest), class_2350.field_11036, chest, false));
		// Sneaking is turned off again so that the next click is a plain one.
		player.method_5660(false);
		return result;
	}

	private void lock() {
		click(new class_1799(ModItems.LOCK), true);
		assertTrue(ChestLocking.isLocked(world(), chest), "chest locked");
	}

	@Test
	void lockedChestRefusesToOpenWithAMessage() {
		lock();
		// Locking uses up the lock item in the hand.
		assertTrue(held().method_7960(), "lock used");
		click(class_1799.field_8037, false);
		assertTrue(player.receivedMessages().stream().anyMatch(m -> m.getString().equals("This chest is locked.")), messages());
	}

	@Test
	void lootChestsInANewlyLoadedChunkAreSeededWithLocksAndALockedOneRefusesToOpen() {
		// The chest from setup is removed because this test places its own.
		world().method_8501(chest, class_2246.field_10124.method_9564());
		// sixteen loot chests in one chunk far from every test area, so no player has loaded it yet
		List<class_2338> chests = new ArrayList<>();
		for (int i = 0; i < 16; i++) {
			// X + 496 = 8496 is divisible by 16, so x 8496 to 8511 and z -3000 all fall in one
			// chunk.
			class_2338 pos = ground(X + 496 + i, UNVISITED_Z);
			world().method_8501(pos, class_2246.field_10034.method_9564());
			((class_2595) world().method_8321(pos)).setLootTable(class_5321.method_29179(class_7924.field_50079,
					class_2960.method_60656("chests/village/village_weaponsmith")), i + 1L);
			chests.add(pos);
		}
		// Moving the player beside the chests loads their chunk, and the next tick seeds the
		// locks.
		player = reset(X + 500, UNVISITED_Z - 2);
		game().tickN(1);
		List<class_2338> locked = chests.stream().filter(pos -> ChestLocking.isLocked(world(), pos)).toList();
		// one in two is locked
		assertTrue(!locked.isEmpty() && locked.size() < chests.size(), locked.size() + " of 16 locked");
		// The first locked chest becomes the target for the refused click.
		chest = locked.get(0);
		click(class_1799.field_8037, false);
		assertTrue(player.receivedMessages().stream().anyMatch(m -> m.getString().equals("This chest is locked.")), messages());
		chests.forEach(pos -> world().method_8501(pos, class_2246.field_10124.method_9564()));
	}

	@Test
	void keyUnlocksAndDropsTheLock() {
		lock();
		click(new class_1799(ModItems.KEY), true);
		assertFalse(ChestLocking.isLocked(world(), chest));
		// The dropped lock is searched for within 4 blocks of the chest.
		assertTrue(around(class_1542.class, X + 500, 2, 4).stream().anyMatch(e -> e.method_6983().method_31574(ModItems.LOCK)), "lock dropped");
	}

	@Test
	void maceBreaksTheLockWithoutDroppingIt() {
		lock();
		class_1799 mace = new class_1799(class_1802.field_49814);
		click(mace, false);
		assertFalse(ChestLocking.isLocked(world(), chest));
		// No item entity at all, so the mace leaves no lock behind.
		assertEquals(0, around(class_1542.class, X + 500, 2, 4).size(), "no lock item left");
		// The mace held by the player shows 1 damage after one use.
		assertEquals(1, mace.method_7919(), "mace took a point of damage");
	}

	@Test
	void brokenLockedChestDropsItsLock() {
		lock();
		// Breaking the locked chest as the player must also drop its lock.
		player.field_13974.method_14266(chest);
		assertTrue(around(class_1542.class, X + 500, 2, 4).stream().anyMatch(e -> e.method_6983().method_31574(ModItems.LOCK)), "lock dropped");
	}
}
