/*
 * Checks how the client draws players under a Transmogify disguise, using two server players: the
 * main player looking down at x = 9000.5 and Bob two blocks east. A disguise comes either from
 * splashing the potion at the player's feet, which reaches both players, or from a
 * TransmogifyPlayerDisguisePayload sent to the client. Each test renders a world frame and finds
 * each player's model by matching its render-state x to the entity's x. tearDown clears Bob's
 * disguise on the client, disconnects Bob, ticks 20 times, returns to first person and resets.
 */
package com.welratec.merchants_spark.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welratec.merchants_spark.GameBoot;
import com.welratec.merchants_spark.init.ModEffects;
import com.welratec.merchants_spark.init.ModItems;
import com.welratec.merchants_spark.net.payload.TransmogifyPlayerDisguisePayload;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_10017;
import net.minecraft.class_10055;
import net.minecraft.class_11785;
import net.minecraft.class_1132;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A Transmogify disguise as the client draws it: the player as the disguise's entity, or under a borrowed name. */
class DisguiseRenderTest {
	/**
	 * The half-block x puts the player in the middle of block 9000; casting it to int gives the
	 * column passed to resetWithClient and surface.
	 */
	private static final double X = 9000.5;

	private class_1132 game;
	private class_3222 player;
	private class_310 client;
	private class_3222 bob;

	@BeforeEach
	void setUp() {
		game = GameBoot.game();
		client = class_310.method_1551();
		player = GameBoot.resetWithClient((int) X, 0);
		// A pitch of 90 is the looking-down pose that splashAtFeet relies on.
		player.method_5808(X, ground(), 0.5, 0.0F, 90.0F);
		bob = game.joinOtherPlayer("Bob");
		// Bob stands two blocks east, near enough for the same splash to reach him.
		bob.method_5808(X + 2, ground(), 0.5, 0.0F, 0.0F);
		// One client tick lets the client learn of Bob before any test renders.
		client.tickClient();
	}

	@AfterEach
	void tearDown() {
		ServerPlayNetworking.send(player, TransmogifyPlayerDisguisePayload.clear(bob.method_5667()));
		game.disconnectOtherPlayer(bob);
		game.tickN(20);
		client.field_1690.setThirdPerson(false);
		GameBoot.resetWithClient((int) X, 0);
	}

	private static int ground() {
		return GameBoot.surface((int) X, 0);
	}

	/** Throws the potion at the player's feet (looking down), lets it break, then the client catches up. */
	private void splashAtFeet() {
		player.method_31548().method_5447(player.method_31548().method_67532(), new class_1799(ModItems.TRANSMOGIFY_POTION));
		player.field_13974.useItem(class_1268.field_5808);
		// 20 game ticks give the thrown potion time to land and break before the client tick picks
		// up the result.
		game.tickN(20);
		client.tickClient();
	}

	private static List<class_11785.Submission> ofKind(List<class_11785.Submission> frame, String kind) {
		return frame.stream().filter(s -> s.kind().equals(kind)).toList();
	}

	/** The model drawn at an entity's x (its render state's position). */
	private static class_11785.Submission modelAt(List<class_11785.Submission> frame, class_1297 entity) {
		// Matches on exact equality of the render state's x and the entity's x; because the
		// players are two blocks apart, each x selects one model, and the assertion fails if none
		// or several match.
		List<class_11785.Submission> at = ofKind(frame, "model").stream()
				.filter(s -> ((class_10017) s.details().get("state")).field_53325 == entity.method_23317()).toList();
		assertEquals(1, at.size(), "one model drawn for " + entity.method_5477().getString());
		return at.get(0);
	}

	@Test
	void splashedPlayersAreDrawnAsTheirDisguiseEntityWithNoName() {
		// Third person puts the local player's own model into the frame.
		client.field_1690.setThirdPerson(true);
		splashAtFeet();
		List<class_11785.Submission> frame = client.renderWorldFrame(1.0F).submissions();
		for (class_3222 splashed : List.of(player, bob)) {
			class_11785.Submission model = modelAt(frame, splashed);
			// The render state's entity type must differ from the player's own type, and the
			// texture layer must sit under textures/entity/ followed by that type's path.
			class_1299<?> drawnAs = ((class_10017) model.details().get("state")).field_58171;
			assertNotEquals(splashed.method_5864(), drawnAs, "not drawn as a player");
			String id = class_1299.method_5890(drawnAs).method_12832();
			assertTrue(model.layer().contains("textures/entity/" + id + "/"), model.layer());
		}
		// No label submission may appear at all, so Bob's name tag is hidden.
		assertEquals(List.of(), ofKind(frame, "label"), "Bob's name hidden under the disguise");
	}

	@Test
	void disguiseEndsOnlyForThePlayerWhoseEffectIsCleared() {
		client.field_1690.setThirdPerson(true);
		splashAtFeet();
		// The effect is removed on the server for the main player only, and only that player's
		// disguise may end.
		player.method_6016(ModEffects.TRANSMOGIFYING); // as milk would take it off (the stand-in has neither milk nor /effect)
		game.tickN(20);
		client.tickClient();
		List<class_11785.Submission> frame = client.renderWorldFrame(1.0F).submissions();
		// The main player must come back with a class_10055 render state, while Bob's state must
		// be of another class.
		assertInstanceOf(class_10055.class, modelAt(frame, player).details().get("state"), "player drawn as a player again");
		assertNotEquals(class_10055.class, modelAt(frame, bob).details().get("state").getClass(), "Bob still disguised");
	}

	@Test
	void playerDisguiseShowsTheBorrowedNameAndSkin() {
		// what a server that is not single-player sends when Bob is disguised as the other player online
		ServerPlayNetworking.send(player, new TransmogifyPlayerDisguisePayload(bob.method_5667(), TransmogifyPlayerDisguisePayload.KIND_PLAYER,
				player.method_5667(), "Player", "", game.method_3780() + 100));
		client.tickClient();
		List<class_11785.Submission> frame = client.renderWorldFrame(1.0F).submissions();
		class_10055 state = assertInstanceOf(class_10055.class, modelAt(frame, bob).details().get("state"));
		// Bob's render state must carry the local client player's skin, and the only label in the
		// frame must be the borrowed name.
		assertEquals(client.field_1724.method_52814(), state.field_53520, "Bob wears the borrowed player's skin");
		assertEquals(List.of("Player"), ofKind(frame, "label").stream().map(s -> s.details().get("text")).toList());
	}
}
