/*
 * Checks that a zombie hit with a Stun-enchanted sword takes the Totem Armor enchantment off the
 * player's chestplate. setUp caches the game, a player reset at (4000, -300) and the world. The
 * test builds the enchanted chestplate and sword from registry entries, spawns the zombie beside
 * the player, has it attack once, and then expects the worn chestplate's enchantment check to give
 * 0.
 */
package com.welratec.merchants_spark.enchant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welratec.merchants_spark.GameBoot;
import com.welratec.merchants_spark.init.ModEnchantments;

import net.minecraft.class_1132;
import net.minecraft.class_1268;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1642;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7924;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Stun against Totem Armor (area 4). */
class StunTotemArmorTest {
	private static final int X = 4000;
	private static final int Z = -300;

	private class_1132 game;
	private class_3222 player;
	private class_3218 world;

	@BeforeEach
	void setUp() {
		game = GameBoot.game();
		player = GameBoot.reset(X, Z);
		world = GameBoot.world();
	}

	@AfterEach
	void tearDown() {
		GameBoot.reset(X, Z);
	}

	@Test
	void aStunningHitShattersThePlayersTotemArmor() {
		class_1799 chestplate = new class_1799(class_1802.field_8523);
		chestplate.method_7978(enchantment(ModEnchantments.TOTEM_ARMOR), 1);
		player.method_5673(class_1304.field_6174, chestplate);
		class_1642 zombie = (class_1642) class_1299.field_6051.method_5883(world, class_3730.field_16469);
		// X + 1.5 puts the zombie one block from the player at the player's height, with yaw 90.
		zombie.method_5808(X + 1.5, player.method_23318(), Z + 0.5, 90.0F, 0.0F);
		world.method_8649(zombie);
		class_1799 sword = new class_1799(class_1802.field_8091);
		sword.method_7978(enchantment(ModEnchantments.STUN), 1);
		zombie.method_6122(class_1268.field_5808, sword);

		// The attack must report a landed hit, or the check that follows would prove nothing.
		assertTrue(zombie.method_6121(world, player), "the zombie's hit landed");

		assertEquals(0, player.method_6118(class_1304.field_6174).method_58657().method_57541(), "Totem Armor is gone");
		// Removes the zombie here, as tearDown only calls reset.
		zombie.method_31472();
	}

	/**
	 * Looks the key up in the game's enchantment registry; orElseThrow fails the test at once if
	 * the key is not registered.
	 */
	private class_6880<class_1887> enchantment(class_5321<class_1887> key) {
		return game.method_30611().method_30530(class_7924.field_41265).method_46746(key).orElseThrow();
	}
}
