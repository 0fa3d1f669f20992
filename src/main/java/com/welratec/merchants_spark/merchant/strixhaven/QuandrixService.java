/*
 * Maps a merchant tier to an extraction profile of emerald cost, lapis cost and display text, and
 * builds the single enchantment extraction entry from that profile. QuandrixMerchantServiceHandler
 * calls profileFor again at execution, so the listed lapis cost and the lapis charged come from
 * the same table.
 */
package com.welratec.merchants_spark.merchant.strixhaven;

import com.welratec.merchants_spark.merchant.service.ServiceEntry;
import com.welratec.merchants_spark.merchant.service.ServicePaymentResolver;

import java.util.List;

import net.minecraft.class_1802;

public final class QuandrixService {
	private QuandrixService() {
	}

	public static List<ServiceEntry> build(String currentTier) {
		// The payment is resolved through ServicePaymentResolver using the merchant id, field_8687
		// and the profile's emerald count. Its enabled flag, text, item and count are then copied
		// into the entry.
		ExtractionProfile profile = profileFor(currentTier);
		ServicePaymentResolver.Payment payment = ServicePaymentResolver.resolve(
			"strixhaven:quandrix",
			"enchantment_extraction",
			true,
			class_1802.field_8687,
			profile.emeraldCost()
		);
		// Appends the lapis and book parts to the resolved payment text. At FAVORED this reads as
		// the payment text followed by " + optional 8 lapis + book".
		String costText = payment.text() + " + optional " + profile.optionalLapisCost() + " lapis + book";
		return List.of(
			new ServiceEntry(
				"enchantment_extraction",
				"Enchantment Extraction",
				"TRUSTED",
				payment.enabled(),
				costText,
				"Single enchant",
				profile.description(),
				profile.effectLines(),
				profile.flavor(),
				payment.item(),
				payment.count(),
				true
			)
		);
	}

	public static ExtractionProfile profileFor(String currentTier) {
		// Null becomes an empty string, which lands in the default case; trimming and upper-casing
		// make " trusted " match TRUSTED.
		String tier = currentTier == null ? "" : currentTier.trim().toUpperCase();
		return switch (tier) {
			case "ALLY", "ALLIED" -> new ExtractionProfile(
				4,
				4,
				"You understand the art.",
				"Master precision. Quandrix still extracts only one chosen enchantment, but the work lands with almost no waste.",
				List.of("Transfers or destroys one selected enchantment", "Optional book output and optional lapis catalyst", "Curse extraction can unlock here by config")
			);
			case "FAVORED" -> new ExtractionProfile(
				5,
				8,
				"Precision is elegance.",
				"The same extraction technique, executed with cleaner lines and less waste. Efficiency improves. Power does not.",
				List.of("Transfers or destroys one selected enchantment", "Reduced emerald and lapis cost", "Slightly richer spellcraft presentation")
			);
			case "TRUSTED" -> new ExtractionProfile(
				6,
				16,
				"Let's refine that.",
				"One chosen enchantment is removed from the source item and either transferred to a book or destroyed. The rest of the item remains intact.",
				List.of("Player selects the enchantment", "Transfers one enchantment to a book when supplied", "No duplication, combining, or over-cap levels")
			);
			// Unknown tiers share TRUSTED's costs of 6 and 16 and differ only in text.
			default -> new ExtractionProfile(
				6,
				16,
				"Control is everything.",
				"Quandrix is not offering extraction yet. They are still judging whether your spellwork is worth refining.",
				List.of("Extraction unlocks at Trusted", "One enchantment per service use", "Precision matters more than raw force")
			);
		};
	}

	public record ExtractionProfile(
		int emeraldCost,
		int optionalLapisCost,
		String flavor,
		String description,
		List<String> effectLines
	) {
		/**
		 * Builds its text from the profile's own emerald count, unlike build, which uses the
		 * resolved payment text.
		 */
		public String costText() {
			return this.emeraldCost + " emeralds + optional " + this.optionalLapisCost + " lapis + book";
		}
	}
}
