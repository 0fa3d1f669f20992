/*
 * Carries out enchantment extraction. It removes one chosen enchantment from the item in the
 * Quandrix item slot. If the book slot holds a plain book, the enchantment is copied onto a new
 * enchanted book; otherwise it is simply lost. execute runs every check first: service id,
 * non-empty item, enchantments present, selection, curse policy, payment and lapis count. Only
 * then does it take payment and lapis, build the book, strip the enchantment and normalize the
 * source. Costs come from QuandrixService.profileFor and the curse rules from the merchant's
 * config.
 */
package com.welratec.merchants_spark.merchant.strixhaven;

import com.welratec.merchants_spark.config.MerchantConfigManager;
import com.welratec.merchants_spark.config.MerchantDefinition;
import com.welratec.merchants_spark.merchant.service.MerchantServices;
import com.welratec.merchants_spark.merchant.service.ServiceEntry;
import com.welratec.merchants_spark.merchant.service.ServicePaymentResolver;
import com.welratec.merchants_spark.ui.MerchantScreenHandler;
import com.welratec.merchants_spark.ui.MerchantState;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_6880;
import net.minecraft.class_9304;
import net.minecraft.class_9334;
import net.minecraft.class_9636;

public final class QuandrixMerchantServiceHandler {
	private QuandrixMerchantServiceHandler() {
	}

	public static void execute(class_3222 player, MerchantScreenHandler handler, MerchantState state, ServiceEntry service, String selectionId) {
		if (!"enchantment_extraction".equals(service.id())) {
			player.method_7353(class_2561.method_43470("That Quandrix service is not implemented yet."), false);
			return;
		}

		class_1799 sourceStack = handler.getQuandrixItemStack();
		if (sourceStack.method_7960()) {
			player.method_7353(class_2561.method_43470("Insert an enchanted item first."), false);
			return;
		}

		// Reads the enchantment component type that class_1890 chooses for this stack, falling
		// back to field_49385 when the component is absent, so the result is never null.
		class_9304 sourceEnchantments = sourceStack.method_58695(class_1890.method_57533(sourceStack), class_9304.field_49385);
		if (sourceEnchantments.method_57543()) {
			player.method_7353(class_2561.method_43470("That item has no extractable enchantments."), false);
			return;
		}

		// Returns null only when a non-blank selection id names no enchantment on the item.
		EnchantmentSelection selected = resolveSelection(sourceEnchantments, selectionId);
		if (selected == null) {
			player.method_7353(class_2561.method_43470("Select the enchantment you want Quandrix to refine."), false);
			return;
		}

		CursePolicy cursePolicy = resolveCursePolicy(handler.getMerchantId());
		// The curse check covers the whole item, not only the selection. An item carrying any
		// curse is refused below the configured tier, even when a non-curse enchantment is
		// selected.
		boolean sourceHasCurse = hasCurse(sourceEnchantments);
		if (sourceHasCurse && !cursePolicy.allows(state.tier())) {
			player.method_7353(class_2561.method_43470("Quandrix will not touch cursed latticework at this tier."), false);
			return;
		}

		QuandrixService.ExtractionProfile profile = QuandrixService.profileFor(state.tier());
		// Payment is checked but not taken here; every early return comes before the removal, so a
		// refused request costs nothing.
		if (!ServicePaymentResolver.hasPayment(player.method_31548(), service, 1)) {
			player.method_7353(class_2561.method_43470(ServicePaymentResolver.missingMessage(service, 1, "that refinement")), false);
			return;
		}

		class_1799 lapisStack = handler.getQuandrixLapisStack();
		// The lapis slot is optional. When it is empty it is skipped. When it holds anything, it
		// must hold the full cost. At TRUSTED (cost 16), 10 lapis is refused, while 20 lapis has
		// 16 removed and leaves 4.
		boolean useOptionalLapis = !lapisStack.method_7960();
		if (useOptionalLapis && lapisStack.method_7947() < profile.optionalLapisCost()) {
			player.method_7353(class_2561.method_43470("Insert " + profile.optionalLapisCost() + " lapis or remove the partial catalyst stack."), false);
			return;
		}

		// Consumption happens only after every check above has passed.
		ServicePaymentResolver.removePayment(player.method_31548(), service, 1);
		if (useOptionalLapis) {
			lapisStack.method_7934(profile.optionalLapisCost());
		}

		class_1799 bookStack = handler.getQuandrixBookStack();
		boolean transferToBook = bookStack.method_31574(class_1802.field_8529);
		if (transferToBook) {
			// Builds a one-count field_8598 stack from the book stack and applies the selected
			// enchantment at the level read from the source, so the level carries over unchanged.
			class_1799 resultBook = bookStack.method_56701(class_1802.field_8598, 1);
			resultBook.method_7978(selected.enchantment(), selected.level());
			handler.setQuandrixBookStack(resultBook);
		}

		// Setting the level to 0 drops that enchantment from the source. This runs whether or not
		// a book was supplied, so without a book the enchantment is destroyed.
		class_1890.method_57531(sourceStack, mutable -> mutable.method_57547(selected.enchantment(), 0));
		class_1799 normalizedSource = normalizeSourceStack(sourceStack);
		handler.setQuandrixItemStack(normalizedSource);
		handler.markServiceInventoryChanged();
		playEffects(player, state.tier(), useOptionalLapis);

		// The name uses the selection captured before removal, so it still shows the extracted
		// level.
		class_2561 enchantmentName = class_1887.method_8179(selected.enchantment(), selected.level());
		if (transferToBook) {
			player.method_7353(class_2561.method_43470("Quandrix refined ").method_10852(enchantmentName).method_10852(class_2561.method_43470(" into a book.")), false);
		} else {
			player.method_7353(class_2561.method_43470("Quandrix removed ").method_10852(enchantmentName).method_10852(class_2561.method_43470(" and let it dissipate.")), false);
		}
	}

	/**
	 * Every missing piece falls back to a default. A missing definition, services section or allow
	 * flag means extraction is allowed, and a missing or blank tier means ALLY. For example, a
	 * config with the flag true and a blank tier yields allowed at ALLY.
	 */
	private static CursePolicy resolveCursePolicy(String merchantId) {
		MerchantDefinition definition = MerchantConfigManager.get(merchantId);
		MerchantDefinition.Services.EnchantmentExtraction config = definition == null || definition.services == null ? null : definition.services.enchantment_extraction;
		boolean allowCurseExtraction = config == null || config.allow_curse_extraction == null ? true : config.allow_curse_extraction;
		String tier = config == null || config.curse_extraction_tier == null || config.curse_extraction_tier.isBlank() ? "ALLY" : config.curse_extraction_tier;
		return new CursePolicy(allowCurseExtraction, tier);
	}

	/**
	 * Compares selectionId with each enchantment's registry key id, or with method_55840 when the
	 * holder has no key. The first entry is kept as a fallback but is returned only for a null or
	 * blank id. For example, a blank id picks the first enchantment, while an unknown id "x:y"
	 * returns null so that execute asks the player to select.
	 */
	private static EnchantmentSelection resolveSelection(class_9304 enchantments, String selectionId) {
		EnchantmentSelection fallback = null;
		for (Object2IntMap.Entry<class_6880<class_1887>> entry : enchantments.method_57539()) {
			class_6880<class_1887> enchantment = entry.getKey();
			int level = entry.getIntValue();
			EnchantmentSelection current = new EnchantmentSelection(enchantment, level);
			if (fallback == null) {
				fallback = current;
			}
			String registeredId = enchantment.method_40230().map(key -> key.method_29177().toString()).orElse(enchantment.method_55840());
			if (registeredId.equals(selectionId)) {
				return current;
			}
		}
		return selectionId == null || selectionId.isBlank() ? fallback : null;
	}

	/**
	 * Any enchantment in the tag field_51551 makes the whole set count as cursed.
	 */
	private static boolean hasCurse(class_9304 enchantments) {
		for (Object2IntMap.Entry<class_6880<class_1887>> entry : enchantments.method_57539()) {
			if (entry.getKey().method_40220(class_9636.field_51551)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Re-reads the enchantments after the removal. A field_8598 left with none is rebuilt as a
	 * one-count field_8529 without the field_49643 component; any other item is returned as is.
	 */
	private static class_1799 normalizeSourceStack(class_1799 sourceStack) {
		class_9304 remaining = sourceStack.method_58695(class_1890.method_57533(sourceStack), class_9304.field_49385);
		if (sourceStack.method_31574(class_1802.field_8598) && remaining.method_57543()) {
			class_1799 plainBook = sourceStack.method_56701(class_1802.field_8529, 1);
			plainBook.method_57381(class_9334.field_49643);
			return plainBook;
		}
		return sourceStack;
	}

	private static void playEffects(class_3222 player, String tier, boolean usedLapis) {
		class_3218 level = player.method_51469();
		// The tier is trimmed and upper-cased, so " allied " maps to 26 particles; null and any
		// unlisted tier map to 14.
		int particles = switch (tier == null ? "" : tier.trim().toUpperCase()) {
			case "ALLY", "ALLIED" -> 26;
			case "FAVORED" -> 20;
			default -> 14;
		};
		level.method_8396(null, player.method_24515(), class_3417.field_15119, class_3419.field_15248, 0.8F, 1.0F);
		level.method_65096(class_2398.field_11215, player.method_23317(), player.method_23318() + 1.1, player.method_23321(), particles, 0.4, 0.5, 0.4, 0.0D);
		// The extra burst plays only when lapis was actually consumed.
		if (usedLapis) {
			level.method_65096(class_2398.field_11207, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 8, 0.25, 0.35, 0.25, 0.01D);
		}
	}

	/**
	 * allows needs both the config flag and MerchantServices.isUnlocked for the current tier
	 * against the configured tier.
	 */
	private record CursePolicy(boolean enabled, String tier) {
		private boolean allows(String currentTier) {
			return this.enabled && MerchantServices.isUnlocked(currentTier, this.tier);
		}
	}

	/**
	 * Holds the enchantment with the level read from the source, so the book and the message use
	 * the same level.
	 */
	private record EnchantmentSelection(class_6880<class_1887> enchantment, int level) {
	}
}
