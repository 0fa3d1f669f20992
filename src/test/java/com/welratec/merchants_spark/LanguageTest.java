/*
 * Checks that text the player sees comes out as English words: an item's name and tooltip, and a
 * chat line from a merchant's repair service. The test resets the shared player at x = 18000
 * before and after, then removes the summoned artificer.
 */
package com.welratec.merchants_spark;

import static com.welratec.merchants_spark.GameBoot.*;
import static com.welratec.merchants_spark.merchant.MerchantActions.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welratec.merchants_spark.init.ModItems;
import com.welratec.merchants_spark.ui.MerchantScreenHandler;
import com.welratec.merchants_spark.world.entity.MerchantEntity;

import net.minecraft.class_1297;
import net.minecraft.class_1799;

import org.junit.jupiter.api.Test;

/** The mod's English language file: what the player reads are words, not translation keys. */
class LanguageTest {
	private static final int X = 18000;

	@Test
	void namesTooltipsAndChatReadAsWords() {
		reset(X, 0);
		class_1799 bag = new class_1799(ModItems.RATION_BAG);
		assertEquals("Ration Bag", bag.method_7964().getString());
		assertTrue(tooltip(bag).startsWith("Holds up to 6 stacks of food"), tooltip(bag));
		MerchantEntity artificer = summon("kaladesh:artificer", "FAMILIAR");
		open(artificer);
		class_1799 dagger = new class_1799(ModItems.IRON_DAGGER);
		// The dagger gets method_7974(100) before it goes into the service slot. Only the end of
		// the chat line is checked, so the item name inside it must read "Iron Dagger" and not a
		// key.
		dagger.method_7974(100);
		place(MerchantScreenHandler.PRIMARY_SERVICE_SLOT, dagger);
		// The service is picked by its id "item_repair"; the second argument is empty.
		accept("item_repair", "");
		assertTrue(messages().endsWith(" matching repair material for Iron Dagger.\n"), messages());
		reset(X, 0);
		artificer.method_5650(class_1297.class_5529.field_26998);
	}
}
