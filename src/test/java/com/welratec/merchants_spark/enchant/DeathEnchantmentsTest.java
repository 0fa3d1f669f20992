/*
 * Checks enchantments of a second, joined player who is hurt, killed and respawned, while the
 * shared player from reset stays alive. setUp joins a fresh friend and places him at X + 4;
 * tearDown disconnects him, so his gear and effects never carry into the next test. kill deals a
 * 1000-point hit and asserts the death; respawn replaces the friend field with the player the
 * player manager returns, so every later read must go through the field.
 */
package com.welratec.merchants_spark.enchant;

import static com.welratec.merchants_spark.GameBoot.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welratec.merchants_spark.enchant.fakeplayer.AfterlifeGuardianEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Enchantments of a player who gets hurt, dies and respawns. A second player (a friend joined to the opened game) does
 * the dying, so the shared player never dies; he respawns through the server's player manager as the respawn button
 * asks it to.
 */
class DeathEnchantmentsTest {
	/**
	 * Column of the test area; the friend stands at X + 4, where the drop and guardian searches
	 * look.
	 */
	private static final int X = 13000;
	private class_3222 friend;

	@BeforeEach
	void setUp() {
		reset(X, 0);
		friend = game().joinOtherPlayer("Mourner");
		stand(friend);
	}

	@AfterEach
	void tearDown() {
		game().disconnectOtherPlayer(friend);
		reset(X, 0);
		game().tickN(1);
	}

	/** Puts the player on the ground a few blocks beside the shared one. */
	private static void stand(class_3222 player) {
		// The half-block offsets put him in the middle of block X + 4, Z 0, on its surface.
		player.method_5808(X + 4.5, surface(X + 4, 0), 0.5, 0.0F, 0.0F);
	}

	private void kill() {
		// 1000 points is far beyond any health the tests give, so only something that cancels
		// death keeps him alive; the assertion stops the test here if he lives.
		friend.method_64397(world(), world().method_48963().method_48830(), 1000.0F);
		assertTrue(friend.method_29504(), "the friend died");
	}

	private void respawn() {
		// The returned player replaces the field, so later reads see the respawned one rather than
		// the one passed in.
		friend = game().method_3760().respawnPlayer(friend, false);
	}

	private List<class_1799> hotbar() {
		List<class_1799> slots = new ArrayList<>();
		// Reads slots 0 to 8 in order.
		for (int i = 0; i < 9; i++) {
			slots.add(friend.method_31548().method_5438(i).method_7972());
		}
		return slots;
	}

	@Test
	void madnessUnsettlesTheWearerWhenHurt() {
		friend.method_5673(class_1304.field_6169, enchanted("diamond_helmet", "madness", 1));
		friend.method_31548().method_5447(0, new class_1799(item("diamond_sword")));
		friend.method_31548().method_5447(1, new class_1799(item("iron_ingot"), 5));
		friend.method_31548().method_5447(2, new class_1799(item("bone"), 3));
		// nothing happens in the first five seconds after joining
		game().tickN(101);
		// Each slot becomes item plus count, so moved or changed stacks make the lists differ
		// while untouched slots compare equal.
		List<String> before = hotbar().stream().map(s -> s.method_7909() + "x" + s.method_7947()).toList();
		friend.method_64397(world(), world().method_48963().method_48830(), 1.0F);
		List<String> after = hotbar().stream().map(s -> s.method_7909() + "x" + s.method_7947()).toList();
		// Madness may act in any of three ways, so the test passes on nausea, an item entity
		// within 4 blocks, or a changed hotbar.
		boolean dropped = around(class_1542.class, X + 4, 0, 4).size() > 0;
		assertTrue(friend.method_6059(class_1294.field_5916) || dropped || !before.equals(after),
				"no nausea, drop or shuffle: " + before + " -> " + after);
	}

	@Test
	void soulbondKeepsTheItemThroughDeathInItsSlot() {
		// Slot 3 holds the soulbond sword and slot 4 a plain stack, so kept and dropped items can
		// be told apart by slot.
		friend.method_31548().method_5447(3, enchanted("diamond_sword", "soulbond", 1));
		friend.method_31548().method_5447(4, new class_1799(item("iron_ingot"), 5));
		kill();
		respawn();
		class_1799 kept = friend.method_31548().method_5438(3);
		assertTrue(kept.method_31574(item("diamond_sword")), "sword back in slot 3: " + kept);
		// Keeping the sword spends the enchantment, so it comes back at level 0.
		assertEquals(0, enchantmentLevel(kept, "soulbond"), "the soulbond is spent");
		assertTrue(friend.method_31548().method_5438(4).method_7960(), "the ingots were not kept");
		// The search is centred at X + 4, where stand put the friend before he died.
		assertTrue(around(class_1542.class, X + 4, 0, 4).stream().anyMatch(e -> e.method_6983().method_31574(item("iron_ingot"))),
				"the ingots dropped where the friend died");
	}

	@Test
	void afterlifeLeavesAGuardianUntilTheOwnerReturns() {
		friend.method_5673(class_1304.field_6169, enchanted("diamond_helmet", "afterlife", 1));
		kill();
		// Searched within 3 blocks right after the kill, with no tick between; exactly one
		// guardian must be there.
		List<AfterlifeGuardianEntity> guardians = around(AfterlifeGuardianEntity.class, X + 4, 0, 3);
		assertEquals(1, guardians.size(), "a guardian stands at the death spot");
		respawn();
		assertTrue(friend.method_6059(class_1294.field_5907), "resistance on respawn");
		// Amplifier 4 is the fifth level of the effect.
		assertEquals(4, friend.method_6112(class_1294.field_5907).method_5578());
		// back at the spot once the three seconds of waiting are over: the guardian leaves
		stand(friend);
		// 20 ticks back on the spot is short of the 60-tick wait, so the guardian must remain; 45
		// more make 65, past it, and the guardian must be gone.
		game().tickN(20);
		assertFalse(guardians.get(0).method_31481(), "the guardian waits out the delay");
		game().tickN(45);
		assertTrue(guardians.get(0).method_31481(), "the guardian left");
	}

	@Test
	void afterlifeLeavesNoGuardianWhenShieldKeepsTheWearerAlive() {
		friend.method_5673(class_1304.field_6169, enchanted("diamond_helmet", "afterlife", 1));
		friend.method_5673(class_1304.field_6174, enchanted("diamond_chestplate", "shield", 1));
		friend.method_31548().method_5447(9, new class_1799(item("shield")));
		// The same 1000-point hit as kill, dealt here directly because kill asserts a death.
		friend.method_64397(world(), world().method_48963().method_48830(), 1000.0F);
		assertFalse(friend.method_29504(), "the shield kept the friend alive");
		// With no death, no guardian may appear within 3 blocks of the spot.
		assertTrue(around(AfterlifeGuardianEntity.class, X + 4, 0, 3).isEmpty(), "no guardian without a death");
	}
}
