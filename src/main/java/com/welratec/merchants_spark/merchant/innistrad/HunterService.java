/*
 * Returns the Hunter's fixed two-entry service list, with price and duration written as plain
 * text. It uses the shorter ServiceEntry form, which carries no payment item or count. The listing
 * does not vary with the tier passed in.
 */
package com.welratec.merchants_spark.merchant.innistrad;

import com.welratec.merchants_spark.merchant.service.ServiceEntry;

import java.util.List;

public final class HunterService {
	private HunterService() {
	}

	public static List<ServiceEntry> build(String currentTier) {
		return List.of(
				new ServiceEntry(
						"hunter_mark",
						"Hunter's Mark",
						"STRANGER",
						true,
						"2 copper",
						"2m",
						"Reveals nearby threats and game so you can prepare before moving out.",
						List.of("Highlights nearby hostile mobs", "Highlights nearby passive animals", "Short scouting duration"),
						"We’ll light the path."
				),
				new ServiceEntry(
						"field_preparation",
						"Field Preparation",
						"TRUSTED",
						true,
						"5 emeralds",
						"20m",
						"A reliable combat preparation blessing for dangerous expeditions.",
						List.of("Minor Resistance", "Minor Knockback Resistance", "Reduced durability loss for 8 minutes"),
						"You came prepared."
				)
		);
	}
}
