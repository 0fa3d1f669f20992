/*
 * Throws a Transmogify potion at the player's feet and checks which entities carry the
 * TRANSMOGIFYING effect and what replaces them after 3600 ticks. A spider at half health must end
 * as exactly one cave spider at the same health fraction, a mooshroom as exactly one cow whose
 * variant is temperate, warm or cold, and the thrower itself must be affected. Each mob is spawned
 * two blocks along x from the player so it sits inside the splash.
 */
package com.welratec.merchants_spark.transmogify;

import static com.welratec.merchants_spark.GameBoot.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welratec.merchants_spark.init.ModEffects;
import com.welratec.merchants_spark.init.ModItems;

import java.util.List;

import net.minecraft.class_10730;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A splash of Transmogify marks mobs and players around where it breaks. */
class TransmogifyTest {
	private static final int X = 8000;
	private class_3222 player;

	@BeforeEach
	void stand() {
		player = reset(X + 300, 0);
	}

	@AfterEach
	void restore() {
		removeEntitiesAround(X, 0, 400);
		reset(X, 0);
	}

	/** Throws the potion straight down at the player's feet. */
	private void splashAtFeet() {
		player.method_5808(player.method_23317(), player.method_23318(), player.method_23321(), 0.0F, 90.0F);
		hold(new class_1799(ModItems.TRANSMOGIFY_POTION));
		use();
		// 20 ticks for the potion to fall and break before any effect is checked.
		game().tickN(20);
	}

	@Test
	void splashedSpiderTurnsIntoACaveSpiderWhenTheEffectEnds() {
		class_1308 spider = spawn(class_1299.field_6079, X + 302, 0);
		// Half health, so a kept fraction cannot be mistaken for a new mob at full health.
		float fraction = 0.5f;
		spider.method_6033(spider.method_6063() * fraction);
		splashAtFeet();
		assertTrue(spider.method_6059(ModEffects.TRANSMOGIFYING), "spider splashed");
		game().tickN(3600);
		assertTrue(spider.method_31481(), "old spider replaced");
		// Mobs within 10 blocks of the splash, filtered by type; exactly one must match.
		var caveSpiders = around(class_1308.class, X + 300, 0, 10).stream().filter(m -> m.method_5864() == class_1299.field_6084).toList();
		assertEquals(1, caveSpiders.size());
		// The ratio to max health is compared, so a different max health on the new type does not
		// matter; 0.01 is the tolerance.
		assertEquals(fraction, caveSpiders.get(0).method_6032() / caveSpiders.get(0).method_6063(), 0.01f, "health fraction kept");
	}

	@Test
	void splashedMooshroomBecomesACowOfATemperatureVariant() {
		class_1308 mooshroom = spawn(class_1299.field_6143, X + 302, 0);
		splashAtFeet();
		game().tickN(3600);
		assertTrue(mooshroom.method_31481(), "mooshroom replaced");
		var cows = around(class_10730.class, X + 300, 0, 10);
		assertEquals(1, cows.size());
		assertEquals(class_1299.field_6085, cows.get(0).method_5864());
		// The variant's id as text, matched against the three allowed ids.
		String variant = cows.get(0).method_67349().method_40230().orElseThrow().method_29177().toString();
		assertTrue(List.of("minecraft:temperate", "minecraft:warm", "minecraft:cold").contains(variant), variant);
	}

	@Test
	void splashedPlayerIsDisguised() {
		splashAtFeet();
		assertTrue(player.method_6059(ModEffects.TRANSMOGIFYING), "player disguised");
	}
}
