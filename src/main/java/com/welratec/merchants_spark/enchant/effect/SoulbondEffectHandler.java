/*
 * Holds back Soulbond-enchanted stacks when a player dies and gives them to the respawned player.
 * captureAndRemoveSoulbondItems applies the configured rule, moves matching stacks into a
 * per-player list in KEPT_ITEMS and empties their slots. saveKeptItems and loadKeptItems write and
 * read that list with the player's data. The COPY_FROM listener that init registers then takes the
 * list out of the map and places each stack. init must run first, because capture returns early
 * while CONFIG is null.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.mojang.serialization.Codec;
import com.welratec.merchants_spark.init.ModEnchantments;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1282;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_3222;
import net.minecraft.class_6880;
import net.minecraft.class_8111;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

public final class SoulbondEffectHandler {
	/**
	 * The capture and load code always sets exactly one of inventorySlot and equipmentSlot.
	 * Restore tries equipmentSlot first, then inventorySlot, then any free space.
	 */
	private record KeptSoulbondItem(class_1799 stack, Integer inventorySlot, class_1304 equipmentSlot) {}

	// Items held back from the death drop, keyed by player, until the respawned player is created;
	// they are also saved with the dead player, so a server stop before the respawn keeps them.
	private static final Map<UUID, List<KeptSoulbondItem>> KEPT_ITEMS = new ConcurrentHashMap<>();
	private static final String KEPT_ITEMS_KEY = "MerchantsSparkSoulbondItems";
	private static final String KEPT_SLOTS_KEY = "MerchantsSparkSoulbondSlots";
	private static SoulbondConfig CONFIG;

	private SoulbondEffectHandler() {}

	public static void init() {
		CONFIG = SoulbondConfig.load(FabricLoader.getInstance().getConfigDir());

		ServerPlayerEvents.COPY_FROM.register((oldPlayer, newPlayer, alive) -> {
			// When alive is true nothing is restored, and any kept list stays in the map.
			if (alive) {
				return;
			}

			// remove, not get, so each kept list is restored at most once and a later copy finds
			// nothing.
			List<KeptSoulbondItem> kept = KEPT_ITEMS.remove(oldPlayer.method_5667());
			if (kept == null || kept.isEmpty()) {
				return;
			}

			for (KeptSoulbondItem keptItem : kept) {
				class_1799 stack = keptItem.stack().method_7972();
				if (stack.method_7960()) {
					continue;
				}

				if (keptItem.equipmentSlot() != null) {
					newPlayer.method_5673(keptItem.equipmentSlot(), stack);
					continue;
				}

				if (keptItem.inventorySlot() != null) {
					int slot = keptItem.inventorySlot();
					// The saved index is used only if it is below method_5439() and that slot is
					// empty. For example, a slot 5 that already holds something sends the stack on
					// to method_7394 below.
					if (slot >= 0 && slot < newPlayer.method_31548().method_5439() && newPlayer.method_31548().method_5438(slot).method_7960()) {
						newPlayer.method_31548().method_5447(slot, stack);
						continue;
					}
				}

				boolean inserted = newPlayer.method_31548().method_7394(stack);
				// A stack that method_7394 cannot place is passed to method_7329 rather than
				// discarded.
				if (!inserted) {
					newPlayer.method_7329(stack, false, false);
				}
			}

			newPlayer.field_7498.method_7623();
		});
	}

	public static void captureAndRemoveSoulbondItems(class_3222 player) {
		// Before init has loaded CONFIG, or when either flag is off, nothing is captured and the
		// items drop as usual.
		if (CONFIG == null || !CONFIG.enabled || !CONFIG.keepOnDeath) {
			return;
		}

		// With voidDeathIgnored set, a death whose recent damage source matches
		// class_8111.field_42347 keeps nothing.
		if (CONFIG.voidDeathIgnored) {
			class_1282 source = player.method_6081();
			if (source != null && source.method_49708(class_8111.field_42347)) {
				return;
			}
		}

		List<KeptSoulbondItem> kept = new ArrayList<>();
		// The rule is compared in upper case, so "hotbar" and "HOTBAR" match alike, and a null
		// rule counts as ALL.
		String rule = CONFIG.itemsKeptRule == null ? "ALL" : CONFIG.itemsKeptRule.toUpperCase(Locale.ROOT);
		switch (rule) {
			case "HOTBAR" -> captureHotbar(player, kept);
			case "EQUIPPED_ONLY" -> captureEquipped(player, kept);
			case "ALL" -> {
				captureInventory(player, kept);
				captureEquipped(player, kept);
			}
			// Any unrecognised rule falls back to the ALL behaviour.
			default -> {
				captureInventory(player, kept);
				captureEquipped(player, kept);
			}
		}

		// The map is written only when something was captured, so an empty capture never replaces
		// an earlier entry for the player.
		if (!kept.isEmpty()) {
			KEPT_ITEMS.put(player.method_5667(), kept);
			player.field_7498.method_7623();
		}
	}

	/**
	 * Each slot is saved as an equipment slot's name or an inventory index, beside its stack.
	 */
	public static void saveKeptItems(class_3222 player, class_11372 view) {
		List<KeptSoulbondItem> kept = KEPT_ITEMS.get(player.method_5667());
		// With no pending list nothing is written, and loadKeptItems later finds no stacks and
		// returns.
		if (kept == null) {
			return;
		}

		view.method_71468(KEPT_ITEMS_KEY, class_1799.field_49266.listOf(), kept.stream().map(KeptSoulbondItem::stack).toList());
		// Slot strings pair with stacks by position. An equipment slot is stored as its
		// method_5923 name, and an inventory index as decimal text, so 3 becomes "3".
		view.method_71468(KEPT_SLOTS_KEY, Codec.STRING.listOf(), kept.stream()
				.map(item -> item.equipmentSlot() != null ? item.equipmentSlot().method_5923() : String.valueOf(item.inventorySlot()))
				.toList());
	}

	public static void loadKeptItems(class_3222 player, class_11368 view) {
		List<class_1799> stacks = view.method_71426(KEPT_ITEMS_KEY, class_1799.field_49266.listOf()).orElse(List.of());
		List<String> slots = view.method_71426(KEPT_SLOTS_KEY, Codec.STRING.listOf()).orElse(List.of());
		// A missing or empty stack list leaves KEPT_ITEMS untouched.
		if (stacks.isEmpty()) {
			return;
		}

		List<KeptSoulbondItem> kept = new ArrayList<>();
		for (int i = 0; i < stacks.size(); i++) {
			String slot = slots.get(i);
			// A string matching an equipment slot name becomes that slot; any other string is
			// parsed as an inventory index.
			class_1304 equipmentSlot = class_1304.field_54086.stream().filter(s -> s.method_5923().equals(slot)).findFirst().orElse(null);
			kept.add(new KeptSoulbondItem(stacks.get(i), equipmentSlot == null ? Integer.valueOf(slot) : null, equipmentSlot));
		}
		KEPT_ITEMS.put(player.method_5667(), kept);
	}

	private static void captureInventory(class_3222 player, List<KeptSoulbondItem> kept) {
		for (int i = 0; i < player.method_31548().method_5439(); i++) {
			class_1799 stack = player.method_31548().method_5438(i);
			if (!shouldKeep(stack)) {
				continue;
			}

			class_1799 copy = stack.method_7972();
			maybeConsumeEnchant(copy);
			kept.add(new KeptSoulbondItem(copy, i, null));
			// The slot is overwritten with class_1799.field_8037 after its stack is recorded, so
			// the item is held back instead of dropping with the rest.
			player.method_31548().method_5447(i, class_1799.field_8037);
		}
	}

	private static void captureHotbar(class_3222 player, List<KeptSoulbondItem> kept) {
		// Only indices 0 to 8 are scanned, whatever the inventory size.
		for (int i = 0; i < 9; i++) {
			class_1799 stack = player.method_31548().method_5438(i);
			if (!shouldKeep(stack)) {
				continue;
			}

			class_1799 copy = stack.method_7972();
			maybeConsumeEnchant(copy);
			kept.add(new KeptSoulbondItem(copy, i, null));
			player.method_31548().method_5447(i, class_1799.field_8037);
		}
	}

	private static void captureEquipped(class_3222 player, List<KeptSoulbondItem> kept) {
		for (class_1304 slot : class_1304.values()) {
			class_1799 stack = player.method_6118(slot);
			if (!shouldKeep(stack)) {
				continue;
			}

			class_1799 copy = stack.method_7972();
			maybeConsumeEnchant(copy);
			kept.add(new KeptSoulbondItem(copy, null, slot));
			player.method_5673(slot, class_1799.field_8037);
		}
	}

	private static boolean shouldKeep(class_1799 stack) {
		return !stack.method_7960() && getSoulbondLevel(stack) > 0;
	}

	/**
	 * The level comes from the stack's method_58657 set; 0 means no Soulbond, so shouldKeep
	 * accepts any level of 1 or more.
	 */
	private static int getSoulbondLevel(class_1799 stack) {
		class_9304 enchants = stack.method_58657();
		for (class_6880<class_1887> enchant : enchants.method_57534()) {
			if (enchant.method_40225(ModEnchantments.SOULBOND)) {
				return enchants.method_57536(enchant);
			}
		}
		return 0;
	}

	/**
	 * Runs on the stack that goes into the kept list. It writes level 0 for Soulbond in a builder,
	 * and the built set replaces the class_9334.field_49633 component.
	 */
	private static void maybeConsumeEnchant(class_1799 stack) {
		if (!CONFIG.enchantConsumedOnDeath) {
			return;
		}

		class_9304 current = stack.method_58695(class_9334.field_49633, class_9304.field_49385);
		class_9304.class_9305 mutable = new class_9304.class_9305(current);
		for (class_6880<class_1887> enchant : current.method_57534()) {
			if (enchant.method_40225(ModEnchantments.SOULBOND)) {
				mutable.method_57547(enchant, 0);
			}
		}
		stack.method_57379(class_9334.field_49633, mutable.method_57549());
	}
}
