/*
 * Runs /merchants_spark commands at x = 5000 and checks their text replies and the merchants they
 * leave in a 400-block box around the column. The commands covered are reload, summon, next, pool
 * lock and unlock, scenario force_spawn and despawn_all, unlocking an unknown group, and a call
 * from a player who is not an operator. tearDown runs despawn_all, calls method_31472 on any
 * merchant still in the box and then resets, so no summoned or force-spawned merchant is left for
 * later tests.
 */
package com.welratec.merchants_spark.core;

import static com.welratec.merchants_spark.GameBoot.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.welratec.merchants_spark.world.entity.MerchantEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1132;
import net.minecraft.class_2168;
import net.minecraft.class_238;
import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The /merchants_spark commands and their gates. */
class CommandsTest {
	private static final int X = 5000;
	private class_1132 game;

	@BeforeEach
	void setUp() {
		game = game();
		reset(X, 0);
	}

	@AfterEach
	void tearDown() {
		game.runCommand("/merchants_spark scenario despawn_all");
		for (MerchantEntity merchant : merchantsHere()) {
			merchant.method_31472();
		}
		reset(X, 0);
	}

	/**
	 * Joins the reply lines with newlines so contains and startsWith can search the whole reply.
	 */
	private static String run(class_1132 game, String command) {
		return String.join("\n", game.runCommand(command));
	}

	private static List<MerchantEntity> merchantsHere() {
		// The box spans X-200 to X+200 and z -200 to 200, at heights from -64 to 320; the found
		// merchants are copied into a new ArrayList.
		class_238 box = new class_238(X - 200, -64, -200, X + 200, 320, 200);
		return new ArrayList<>(world().method_18467(MerchantEntity.class, box));
	}

	@Test
	void reloadReportsTheLoadedConfigs() {
		String out = run(game, "/merchants_spark reload");
		assertTrue(out.contains("Reloaded Merchants Spark configs."), out);
		assertTrue(out.contains("Loaded 15 merchants."), out);
		assertTrue(out.contains("Skipped 0 faulty file(s)."), out);
	}

	@Test
	void summonPutsAMerchantTwoBlocksAhead() {
		// FAMILIAR is passed after the id, and the hunter summoned with it must be persistent.
		String out = run(game, "/merchants_spark summon innistrad:hunter FAMILIAR");
		assertTrue(out.contains("Summoned merchant id=innistrad:hunter"), out);
		List<MerchantEntity> merchants = merchantsHere();
		assertEquals(1, merchants.size());
		MerchantEntity hunter = merchants.get(0);
		assertTrue(hunter.method_5739(player()) < 3.5F, "distance " + hunter.method_5739(player()));
		assertTrue(hunter.isPersistentMerchant());
	}

	@Test
	void summonOfUnknownIdIsRefused() {
		String out = run(game, "/merchants_spark summon innistrad:nobody");
		assertTrue(out.contains("Unknown merchant id"), out);
		assertTrue(merchantsHere().isEmpty());
	}

	@Test
	void nextTellsWhenTheHunterComes() {
		// The scenario reset comes first, so next reports the fresh schedule, in which the Hunter
		// is about 20:00 away.
		run(game, "/merchants_spark scenario reset");
		String out = run(game, "/merchants_spark next");
		assertTrue(out.startsWith("Next natural merchant: Hunter in about 20:00"), out);
	}

	@Test
	void poolLockAndUnlockChangeTheSpawnPool() {
		// Resetting both before and after keeps these pool changes from carrying into other tests.
		run(game, "/merchants_spark scenario reset");
		assertTrue(run(game, "/merchants_spark pool unlock strixhaven:lorehold").contains("Unlocked merchant pool entry strixhaven:lorehold"));
		assertTrue(run(game, "/merchants_spark scenario pools").contains("Current pool: strixhaven:lorehold"));
		assertTrue(run(game, "/merchants_spark pool lock strixhaven:lorehold").contains("Locked merchant pool entry"));
		assertFalse(run(game, "/merchants_spark scenario pools").contains("Current pool: strixhaven:lorehold"));
		run(game, "/merchants_spark scenario reset");
	}

	@Test
	void forceSpawnIsListedAndDesparked() {
		String out = run(game, "/merchants_spark scenario force_spawn innistrad:cleric");
		assertTrue(out.contains("Force spawned timed merchant innistrad:cleric"), out);
		String active = run(game, "/merchants_spark scenario active");
		assertTrue(active.startsWith("innistrad:cleric uuid="), active);
		// despawn_all must count exactly one loaded merchant, the force-spawned cleric.
		assertTrue(run(game, "/merchants_spark scenario despawn_all").contains("Desparked 1 loaded"));
		assertTrue(merchantsHere().isEmpty());
	}

	@Test
	void unlockOfUnknownGroupIsRefused() {
		assertTrue(run(game, "/merchants_spark scenario unlock atlantis").contains("Unknown merchant group: atlantis"));
	}

	@Test
	void adminCommandsAreRefusedToANonOperatorButNextIsNot() {
		// A server player who is not an operator, with a fixed UUID built from an offline-style
		// name.
		class_3222 stranger = new class_3222(game, world(),
				new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Stranger5".getBytes()), "Stranger5"));
		List<String> lines = new ArrayList<>();
		// Command source at permission level 0; both output handlers append to lines, so success
		// and error text are both captured.
		class_2168 source = new class_2168(game, world(), stranger, 0, t -> lines.add(t.getString()), t -> lines.add(t.getString()));
		game.commandManager().executeLine(source, "/merchants_spark summon innistrad:hunter");
		assertTrue(merchantsHere().isEmpty());
		// The refused player must get some reply, and no merchant may appear.
		assertFalse(lines.isEmpty());
		lines.clear();
		game.commandManager().executeLine(source, "/merchants_spark next");
		// Either reply is accepted, since the schedule may have no normal merchant due.
		assertTrue(String.join("\n", lines).startsWith("Next natural merchant") || String.join("\n", lines).startsWith("No normal"), lines.toString());
	}
}
