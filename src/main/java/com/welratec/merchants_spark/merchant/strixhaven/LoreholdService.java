/*
 * Builds the Lorehold service list: a single Ancient Text Transcribing entry at the FAMILIAR tier,
 * keyed by the id that LoreholdMerchantServiceHandler dispatches on.
 */
package com.welratec.merchants_spark.merchant.strixhaven;

import com.welratec.merchants_spark.merchant.service.ServiceEntry;

import java.util.List;

public final class LoreholdService {
	private LoreholdService() {
	}

	public static List<ServiceEntry> build(String currentTier) {
		// List.of returns an unmodifiable list, so callers cannot add or remove entries.
		return List.of(
			new ServiceEntry(
				LoreholdMerchantServiceHandler.ANCIENT_TEXT_TRANSCRIBING_SERVICE_ID,
				"Ancient Text Transcribing",
				"FAMILIAR",
				true,
				"1 Ancient Text",
				"One transcription",
				"Transcribes an untranslated Ancient Text into either a one-use spell scroll or a collectible story page.",
				List.of("Scrolls require hunger and XP levels to cast", "Story pages can be added to Ancient Story Books", "Original text uses Enchantment Table glyphs"),
				"Lorehold hears the old ink speak."
			)
		);
	}
}
