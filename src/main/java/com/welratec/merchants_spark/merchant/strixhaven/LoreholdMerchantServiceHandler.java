/*
 * Turns a single Ancient Text in the primary service slot into either a spell scroll or a story
 * page. execute checks the service id and the input, then transcribe rolls the result using the
 * random source of the player's level. The result is written back over the input slot, the service
 * inventory is marked changed, and effects and a chat message naming the result follow. Any
 * service id other than the transcribing one only gets a "not implemented" message.
 */
package com.welratec.merchants_spark.merchant.strixhaven;

import com.welratec.merchants_spark.ancient.AncientSpell;
import com.welratec.merchants_spark.ancient.AncientSpellConfig;
import com.welratec.merchants_spark.ancient.AncientStory;
import com.welratec.merchants_spark.ancient.AncientTextStackData;
import com.welratec.merchants_spark.init.ModItems;
import com.welratec.merchants_spark.merchant.service.ServiceEntry;
import com.welratec.merchants_spark.ui.MerchantScreenHandler;
import com.welratec.merchants_spark.ui.MerchantState;

import net.minecraft.class_1799;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5819;

public final class LoreholdMerchantServiceHandler {
	/**
	 * Shared with LoreholdService so the listed entry's id and the id that execute accepts are the
	 * same string.
	 */
	public static final String ANCIENT_TEXT_TRANSCRIBING_SERVICE_ID = "ancient_text_transcribing";
	/**
	 * Compared against a draw over 100 values, so a draw of 0 to 44 yields a scroll.
	 */
	private static final int SPELL_SCROLL_CHANCE_PERCENT = 45;

	private LoreholdMerchantServiceHandler() {
	}

	public static void execute(class_3222 player, MerchantScreenHandler handler, MerchantState state, ServiceEntry service) {
		if (!ANCIENT_TEXT_TRANSCRIBING_SERVICE_ID.equals(service.id())) {
			player.method_7353(class_2561.method_43470("That Lorehold service is not implemented yet."), false);
			return;
		}

		// Validation runs before anything changes, so a rejected input leaves the slot untouched.
		class_1799 input = handler.getPrimaryServiceStack();
		// isValidInput needs a count of exactly one, so a stack of two texts is refused rather
		// than partly used.
		if (!isValidInput(input)) {
			player.method_7353(class_2561.method_43470("Insert one Ancient Text."), false);
			return;
		}

		class_1799 result = transcribe(player.method_51469().method_8409());
		// Overwriting the slot is what consumes the Ancient Text; there is no separate decrement.
		handler.setPrimaryServiceStack(result);
		handler.markServiceInventoryChanged();
		playEffects(player);
		player.method_7353(class_2561.method_43470("The Ancient Text was transcribed into ").method_10852(result.method_7964()).method_10852(class_2561.method_43470(".")), false);
	}

	/**
	 * A null stack returns false before its count or item is read.
	 */
	public static boolean isValidInput(class_1799 stack) {
		return stack != null && stack.method_7947() == 1 && stack.method_31574(ModItems.ANCIENT_TEXT);
	}

	/**
	 * A scroll needs two things: at least one enabled spell in AncientSpellConfig, and a draw
	 * below SPELL_SCROLL_CHANCE_PERCENT. If either fails, or randomEnabled returns null, control
	 * falls through to a random story page. So every failed case ends in a story page. For
	 * example, a draw of 44 with spells enabled gives a scroll, while a draw of 45 gives a page.
	 */
	private static class_1799 transcribe(class_5819 random) {
		if (AncientSpellConfig.anyEnabled() && random.method_43048(100) < SPELL_SCROLL_CHANCE_PERCENT) {
			AncientSpell spell = AncientSpellConfig.randomEnabled(random);
			if (spell != null) {
				return AncientTextStackData.createSpellScroll(spell);
			}
		}

		AncientStory story = AncientStory.random(random);
		return AncientTextStackData.createStoryPage(story);
	}

	private static void playEffects(class_3222 player) {
		class_3218 level = player.method_51469();
		level.method_8396(null, player.method_24515(), class_3417.field_15119, class_3419.field_15248, 0.8F, 0.85F);
		level.method_8396(null, player.method_24515(), class_3417.field_17481, class_3419.field_15248, 0.7F, 1.2F);
		// The first particle burst centres 1.1 above the player's position and the second 1.0
		// above it, with a smaller count and spread.
		level.method_65096(class_2398.field_11215, player.method_23317(), player.method_23318() + 1.1, player.method_23321(), 28, 0.45, 0.55, 0.45, 0.0D);
		level.method_65096(class_2398.field_11207, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 8, 0.3, 0.4, 0.3, 0.01D);
	}

}
