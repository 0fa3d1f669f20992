/*
 * Builds the fixed list of five delver service entries, with emerald prices that depend on which
 * tiers the given tier string has unlocked. It asks MerchantServices.isUnlocked once for FAVORED
 * and once for ALLY. The two flags then pick between cheaper and standard price text for three of
 * the entries.
 */
package com.welratec.merchants_spark.merchant.zendikar;

import com.welratec.merchants_spark.merchant.service.MerchantServices;
import com.welratec.merchants_spark.merchant.service.ServiceEntry;

import java.util.List;

public final class DelverService
{
	/*
		Delver service semantics:
		- Delver contracts are ruin-focused extraction jobs.
		- Costs drop as the FAVORED and ALLY tiers are unlocked.
	*/

	private DelverService()
	{

	}

	/**
	 * Every call builds a new list and keeps no state. Only the price strings change with the
	 * tier; ids, texts and bullet lists are the same for every caller.
	 */
	public static List<ServiceEntry> build(String tier) 
	{
		boolean favored = MerchantServices.isUnlocked(tier, "FAVORED");
		boolean ally = MerchantServices.isUnlocked(tier, "ALLY");
		// This value is used only when ALLY is not unlocked, because the expedition entry below
		// checks ally first. With neither tier unlocked the price is 9, with only FAVORED it is 8,
		// and with ALLY it is always 7.
		int expeditionCost = favored ? 8 : 9;
		// The long expedition costs 10 with ALLY unlocked and 12 otherwise; FAVORED alone does not
		// lower it.
		int longExpeditionCost = ally ? 10 : 12;
		// The elite price is the same for every tier.
		int eliteExpeditionCost = 16;

		// List.of gives an immutable list, so callers cannot add, remove or reorder entries in the
		// result.
		return List.of(
			new ServiceEntry(
				"short_expedition",
				"Short Expedition",
				"FAMILIAR",
				true,
				(favored ? 5 : 6) + " emeralds",
				"10m",
				"A cautious contract for small ruins. The delver shadows the run, skims a few containers, and leaves before the structure can bite back too hard.",
				List.of(
					"1 bonus extraction roll per chest",
					"Limited to 3 chests",
					"No structure damage"
				),
				"Ruin holds value."
			),
			new ServiceEntry(
				"expedition_contract",
				"Expedition Contract",
				"TRUSTED",
				true,
				(ally ? 7 : expeditionCost) + " emeralds",
				"15m",
				"The signature delver agreement. Pay for time, access, and nerve. They follow you into the ruin and extract value from containers without tearing the place apart.",
				List.of(
					"1-2 bonus extraction rolls",
					"Limited to 6 chests",
					"Delver follows player inside structure"
				),
				"You understand cost."
			),
			new ServiceEntry(
				"structural_overdraw",
				"Structural Overdraw",
				"TRUSTED",
				true,
				"Environmental consequence",
				"Per contract",
				"The delver pushes past safe margins for better pulls. No health cost, no experience drain, just a promise that the ruin notices what you took.",
				List.of(
					"Higher extraction yield",
					"Applies instability to the area",
					"Cannot stack safely"
				),
				"Take it. If you can."
			),
			new ServiceEntry(
				"long_expedition",
				"Long Expedition",
				"FAVORED",
				true,
				longExpeditionCost + " emeralds",
				"20m",
				"A professional dive. The delver works longer, pulls deeper, and tolerates more danger before walking away.",
				List.of(
					"Slightly improved delver loot table",
					"Limited to 10 chests",
					"Better relic odds than standard contracts"
				),
				"Dig deeper."
			),
			new ServiceEntry(
				"elite_expedition",
				"Elite Expedition",
				"ALLY",
				true,
				eliteExpeditionCost + " emeralds",
				"30m",
				"Master-tier extraction. The timer is the only real cap, and the delver stops pretending the ruin is more important than what is buried in it.",
				List.of(
					"Higher relic chance",
					"No chest cap",
					"Time-limited only"
				),
				"Break carefully."
			)
		);
	}
}
