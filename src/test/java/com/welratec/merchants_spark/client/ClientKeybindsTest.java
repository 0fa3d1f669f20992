/*
 * Presses the mod's key bindings through the client's key input and checks the effect on the
 * server player, on the client's player and in the client states. Presses go through tap, which
 * ticks client, then server, then client, so the client sends the key, the server acts and the
 * client sees the reply. The toggle tests switch a state off and, in finally, back on, so each
 * state ends as it began for the next test. The reset used before and after each test also lets
 * the player settle and the client catch up.
 */
package com.welratec.merchants_spark.client;

import static com.welratec.merchants_spark.GameBoot.enchanted;
import static com.welratec.merchants_spark.GameBoot.lastMessage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welratec.merchants_spark.GameBoot;
import com.welratec.merchants_spark.enchant.effect.AdaptClientState;
import com.welratec.merchants_spark.enchant.effect.ExploreClientState;
import com.welratec.merchants_spark.enchant.effect.FeatherClientState;
import com.welratec.merchants_spark.init.ModKeybinds;

import net.minecraft.class_1132;
import net.minecraft.class_1304;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_5134;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The mod's keys (R, V, G, H and jump in mid-air) pressed on the client: the client sends, the server acts. */
class ClientKeybindsTest {
	private static final int X = 11000;

	private class_1132 game;
	private class_3222 player;
	private class_310 client;

	@BeforeEach
	void setUp() {
		game = GameBoot.game();
		client = class_310.method_1551();
		player = reset();
	}

	@AfterEach
	void tearDown() {
		reset();
	}

	/** The shared reset at (X, 0), then the player settles on the ground and the client catches up. */
	private class_3222 reset() {
		class_3222 reset = GameBoot.resetWithClient(X, 0);
		game.tickN(2);
		client.tickClient();
		return reset;
	}

	/** Taps the bound key once (down and up) and lets the client tick, then the server. */
	private void tap(class_304 binding) {
		// Key down and key up are both sent before the client ticks, so the press is handled as
		// one tap.
		client.method_22683().onKey(binding.boundKey(), true);
		client.method_22683().onKey(binding.boundKey(), false);
		client.tickClient();
		game.tickN(1);
		client.tickClient();
	}

	@Test
	void dashKeyDashesThePlayerAlongTheLook() {
		player.method_5673(class_1304.field_6172, enchanted("diamond_leggings", "dash", 1));
		// the dash cooldown (10 s at level 1) of any earlier dash of this player has run out
		game.tickN(200);
		// The gain in z is taken as the distance dashed along the look; more than 2 blocks within
		// 5 ticks of the tap counts as a dash.
		double z = player.method_23321();
		tap(ModKeybinds.DASH);
		game.tickN(5);
		assertTrue(player.method_23321() - z > 2.0, "moved " + (player.method_23321() - z));
	}

	@Test
	void adaptKeyTurnsTheStepHeightBonusOffOnBothSides() {
		player.method_5673(class_1304.field_6166, enchanted("diamond_boots", "adapt", 2));
		game.tickN(1);
		client.tickClient();
		// Base value of the step height attribute; the enchanted boots must raise the total above
		// it on both the server player and the client's player.
		double base = player.method_5996(class_5134.field_47761).method_6201();
		assertTrue(player.method_45325(class_5134.field_47761) > base, "server step height raised");
		assertTrue(client.field_1724.method_45325(class_5134.field_47761) > base, "client step height raised");

		// The second tap in finally undoes this one, so a failing assertion still leaves Adapt on
		// for later tests.
		tap(ModKeybinds.ADAPT);
		try {
			assertFalse(AdaptClientState.isEnabled());
			assertEquals("Adapt: OFF", lastMessage());
			assertEquals(base, player.method_45325(class_5134.field_47761), 1e-9, "server bonus gone");
			assertEquals(base, client.field_1724.method_45325(class_5134.field_47761), 1e-9, "client bonus gone");
		} finally {
			tap(ModKeybinds.ADAPT);
		}
		// After the second tap the state and the last chat line must be back to ON.
		assertTrue(AdaptClientState.isEnabled());
		assertEquals("Adapt: ON", lastMessage());
	}

	@Test
	void exploreKeyTogglesExploreOnBothSides() {
		// No gear is worn here; only the client state and the last chat line are checked.
		tap(ModKeybinds.EXPLORE);
		try {
			assertFalse(ExploreClientState.isEnabled());
			assertEquals("Explore: OFF", lastMessage());
		} finally {
			tap(ModKeybinds.EXPLORE);
		}
		assertTrue(ExploreClientState.isEnabled());
		assertEquals("Explore: ON", lastMessage());
	}

	@Test
	void featherKeyTogglesFeatherOnBothSides() {
		tap(ModKeybinds.FEATHER);
		try {
			assertFalse(FeatherClientState.isEnabled());
			assertEquals("Feather: OFF", lastMessage());
		} finally {
			tap(ModKeybinds.FEATHER);
		}
		assertTrue(FeatherClientState.isEnabled());
		assertEquals("Feather: ON", lastMessage());
	}

	@Test
	void jumpKeyInMidAirCloudJumpsButNotOnTheGround() {
		player.method_5673(class_1304.field_6166, enchanted("diamond_boots", "cloud_jump", 1));
		game.tickN(1);
		// The jump binding comes from the client's options, so the vanilla key is what gets
		// pressed.
		class_304 jump = client.field_1690.field_1903;

		tap(jump); // on the ground: consumed, nothing sent
		// Damage on the boots counts cloud jumps: 0 means none was paid for.
		assertEquals(0, player.method_6118(class_1304.field_6166).method_7919(), "no cloud jump from the ground");

		// Lifted 3 blocks into the air before the cloud jump is tried again.
		player.method_5808(player.method_23317(), player.method_23318() + 3.0, player.method_23321(), 0.0F, 0.0F);
		player.method_24830(false);
		game.tickN(1); // the server sees the player leave the ground
		player.method_18800(0.0, -0.2, 0.0);
		// Pressed by hand instead of through tap: the server tick after the client tick is the
		// last step, with no further client tick.
		client.method_22683().onKey(jump.boundKey(), true);
		client.method_22683().onKey(jump.boundKey(), false);
		client.tickClient();
		game.tickN(1);
		// Damage of exactly 1 means the single mid-air press cost one durability.
		assertEquals(1, player.method_6118(class_1304.field_6166).method_7919(), "the boots paid for one cloud jump");
	}
}
