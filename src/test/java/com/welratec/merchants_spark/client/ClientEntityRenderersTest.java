/*
 * Checks how the client draws the mod's entities by spawning or causing them on the server at one
 * column, ticking the client and reading the submissions of one rendered world frame. Each test
 * starts and ends with the shared reset at (X, 0). frame() is the only place a frame is produced,
 * and ofKind narrows its submissions to one kind such as "model", "item" or "custom". The
 * assertions then read a submission's layer name and its details map: state, model, colour, matrix
 * or vertices.
 */
package com.welratec.merchants_spark.client;

import static com.welratec.merchants_spark.GameBoot.around;
import static com.welratec.merchants_spark.GameBoot.enchanted;
import static com.welratec.merchants_spark.GameBoot.game;
import static com.welratec.merchants_spark.GameBoot.surface;
import static com.welratec.merchants_spark.GameBoot.world;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welratec.merchants_spark.GameBoot;
import com.welratec.merchants_spark.client.render.MadnessShadeRenderState;
import com.welratec.merchants_spark.enchant.fakeplayer.AfterlifeGuardianEntity;
import com.welratec.merchants_spark.init.ModItems;
import com.welratec.merchants_spark.merchant.MerchantActions;
import com.welratec.merchants_spark.world.entity.MerchantEntity;
import com.welratec.merchants_spark.world.entity.MerchantProjectileEntity;

import java.util.List;

import net.minecraft.class_11785;
import net.minecraft.class_1268;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1642;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_3965;

import org.joml.Matrix4f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The mod's own entities as the client draws them once they appear in play: guardian, dagger, merchant rock, serpent boss. */
class ClientEntityRenderersTest {
	/**
	 * Block x of the column every test here works in; the other client test classes use other
	 * columns (3000, 11000, 11400, 16600).
	 */
	private static final int X = 16000;

	private class_3222 player;
	private class_310 client;

	@BeforeEach
	void setUp() {
		// The client handle is kept for frame(); the reset returns the server-side player the
		// tests act on.
		client = class_310.method_1551();
		player = GameBoot.resetWithClient(X, 0);
	}

	@AfterEach
	void tearDown() {
		// Runs after every test, passed or failed, repeating the setUp reset.
		GameBoot.resetWithClient(X, 0);
	}

	private List<class_11785.Submission> frame() {
		// Ticks the client once, then renders one world frame at partial tick 1.0 and keeps only
		// its submissions; each test calls it after the server has spawned or moved what it
		// checks.
		client.tickClient();
		return client.renderWorldFrame(1.0F).submissions();
	}

	private static List<class_11785.Submission> ofKind(List<class_11785.Submission> frame, String kind) {
		// Exact match on kind, in frame order; an unknown kind gives an empty list, not an error.
		return frame.stream().filter(s -> s.kind().equals(kind)).toList();
	}

	@Test
	void afterlifeGuardianIsDrawnAsATranslucentPlayer() {
		class_3222 friend = game().joinOtherPlayer("Haunt");
		try {
			// Puts the friend on the surface four blocks east of X, at the block centre (x + 4.5,
			// z 0.5), wearing a helmet enchanted with afterlife at level 1.
			friend.method_5808(X + 4.5, surface(X + 4, 0), 0.5, 0.0F, 0.0F);
			friend.method_5673(class_1304.field_6169, enchanted("diamond_helmet", "afterlife", 1));
			// Damage of 1000 is far above a player's health, so the friend dies at that spot.
			friend.method_64397(world(), world().method_48963().method_48830(), 1000.0F);
			assertEquals(1, around(AfterlifeGuardianEntity.class, X + 4, 0, 3).size(), "a guardian stands at the death spot");
			// The guardian is picked out of the model submissions by its render state type, since
			// other models can be drawn in the same frame.
			List<class_11785.Submission> guardians = ofKind(frame(), "model").stream()
					.filter(s -> s.details().get("state") instanceof MadnessShadeRenderState).toList();
			assertEquals(1, guardians.size());
			class_11785.Submission guardian = guardians.get(0);
			assertEquals("class_591", guardian.details().get("model"), "player model");
			assertTrue(guardian.layer().contains("textures/entity/player/"), guardian.layer());
			assertTrue(guardian.layer().startsWith("item_entity_translucent_cull"), guardian.layer());
			// The colour's top byte is its alpha, read with the unsigned shift by 24: 0.45 × 255 =
			// 114.75, which rounds to 115.
			assertEquals(Math.round(0.45f * 255), ((Integer) guardian.details().get("color")) >>> 24, "45% alpha");
		} finally {
			// the respawned player is a new entity: that one is disconnected
			game().disconnectOtherPlayer(game().method_3760().respawnPlayer(friend, false));
		}
	}

	@Test
	void thrownDaggerIsDrawnAsItsItemTurnedToItsFlight() {
		player.method_6122(class_1268.field_5808, new class_1799(ModItems.IRON_DAGGER));
		player.method_36456(90.0F);
		// Uses the dagger, holds it for 12 server ticks, then releases it so it is thrown; one
		// more tick passes before the frame.
		player.field_13974.useItem(class_1268.field_5808);
		game().tickN(12);
		player.releaseUsingItem();
		game().tickN(1);
		// Exactly one item submission is expected: the dagger in flight.
		List<class_11785.Submission> daggers = ofKind(frame(), "item");
		assertEquals(1, daggers.size(), daggers.toString());
		assertTrue(daggers.get(0).details().get("item").toString().contains("iron_dagger"), daggers.get(0).toString());
		Matrix4f m = (Matrix4f) daggers.get(0).details().get("matrix");
		// An upright item drawn at scale 0.7 has m00 equal to 0.7, so any other m00 shows the
		// matrix also carries a turn toward the flight direction.
		assertNotEquals(new Matrix4f().scale(0.7F).m00(), m.m00(), "turned, not upright: " + m);
	}

	@Test
	void loreholdRockTumblesInFlight() {
		MerchantEntity lorehold = MerchantActions.summon("strixhaven:lorehold", "");
		// A zombie on the surface at (X, 12) is linked to the summoned merchant through
		// method_5980; the loop below waits for the merchant to throw.
		class_1642 zombie = class_1299.field_6051.method_47821(world(), new class_2338(X, surface(X, 12), 12), class_3730.field_16462);
		zombie.method_5980(lorehold);
		MerchantProjectileEntity rock = null;
		// Polls for up to 200 server ticks and stops at the first ROCK projectile found; rock
		// stays null if none appears, which the assertion reports.
		for (int i = 0; i < 200 && rock == null; i++) {
			game().tickN(1);
			rock = around(MerchantProjectileEntity.class, X, 6, 20).stream().filter(p -> p.getKind() == MerchantProjectileEntity.Kind.ROCK).findFirst().orElse(null);
		}
		assertTrue(rock != null, "no rock thrown");
		// Two frames one server tick apart; their matrices are compared to see the rock turn.
		Matrix4f first = rockMatrix();
		game().tickN(1);
		Matrix4f next = rockMatrix();
		assertTrue(first != null && next != null, "rock drawn as an item");
		// getScale measures each axis length of the matrix, so a turn does not change it; 1.55 is
		// the size the rock must be drawn at.
		assertEquals(1.55F, first.getScale(new org.joml.Vector3f()).x(), 1e-3F, "drawn at the rock's size");
		// Translation is zeroed in rockMatrix, so a difference beyond 1e-4 comes from turning, not
		// from the rock moving.
		assertFalse(first.equals(next, 1e-4F), "spun between frames");
	}

	/**
	 * Renders a new frame on each call and returns the largest cobblestone item's matrix without
	 * its translation, or null when no cobblestone is drawn.
	 */
	private Matrix4f rockMatrix() {
		List<class_11785.Submission> rocks = ofKind(frame(), "item").stream().filter(s -> s.details().get("item").toString().contains("cobblestone")).toList();
		if (rocks.isEmpty()) {
			return null;
		}
		// the one the projectile draws (the merchant holds cobblestone too): the largest
		Matrix4f m = rocks.stream().map(r -> new Matrix4f((Matrix4f) r.details().get("matrix")))
				.max(java.util.Comparator.comparingDouble(r -> r.getScale(new org.joml.Vector3f()).x())).orElseThrow();
		// The matrix was copied into a new Matrix4f, so zeroing its translation here leaves the
		// submission's own matrix unchanged.
		return m.setTranslation(0, 0, 0);
	}

	@Test
	void serpentGuardianIsDrawnAsDiamondsAndRibbons() {
		player.method_6122(class_1268.field_5808, new class_1799(ModItems.SERPENT_FRACTAL_GUARDIAN_SPAWN_EGG));
		class_2338 floor = new class_2338(X, surface(X, 8) - 1, 8);
		// Uses the serpent's spawn egg on the up face of the block under the surface at (X, 8);
		// two server ticks let it appear before the frame.
		player.field_13974.useItemOn(class_1268.field_5808, new class_3965(class_243.method_24953(floor).method_1031(0, 0.5, 0), class_2350.field_11036, floor, false));
		game().tickN(2);
		List<class_11785.Submission> frame = frame();
		List<class_11785.Submission> serpent = ofKind(frame, "custom");
		assertEquals(1, serpent.size(), "one serpent body (its segments draw nothing of their own): " + frame);
		// More than 64 vertices, i.e. more than sixteen four-vertex quads, shows the segments are
		// drawn inside the one body submission.
		assertTrue(((List<?>) serpent.get(0).details().get("vertices")).size() > 16 * 4, "segments drawn");
		// Compared with an empty list so a failure prints any model submissions found.
		assertEquals(List.of(), ofKind(frame, "model"), "no model for the boss or its segments");
	}
}
