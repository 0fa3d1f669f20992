/*
 * Drives merchant services the way the Accept button does. Each test summons a merchant with an id
 * and a relationship tier, gives the player the payment and opens the merchant screen. It then
 * places items in the screen's service slots and calls accept with a service id and an option
 * string. Results are read from the chat messages, the stacks left in the screen's slots and the
 * emerald count in the inventory. These checks confirm that each refusal (tier gate, missing
 * payment, unknown or display-only service, curse policy) leaves payment and items as they were.
 * summon, give, place, accept, count, messages and open come from the static imports.
 */
package com.welratec.merchants_spark.merchant;

import static com.welratec.merchants_spark.GameBoot.*;
import static com.welratec.merchants_spark.merchant.MerchantActions.*;
import static org.junit.jupiter.api.Assertions.*;

import com.welratec.merchants_spark.cleric.ClericStaffSanctifyData;
import com.welratec.merchants_spark.dragon.DragonReinforcement;
import com.welratec.merchants_spark.init.ModItems;
import com.welratec.merchants_spark.net.payload.AutofillWitherbloomRecipePayload;
import com.welratec.merchants_spark.ui.MerchantScreenHandler;
import com.welratec.merchants_spark.world.entity.MerchantEntity;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_1847;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_1893;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.class_9334;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Merchant services used through the merchant screen's Accept button (area 6, x = 6000). */
class MerchantServicesTest {
	private static final int X = 6000;
	/**
	 * Set by openAt or by the leaving-player test. JUnit makes a new instance for each test, so
	 * this is null in tests that summon nothing.
	 */
	private MerchantEntity merchant;

	@BeforeEach
	void setUp() {
		reset(X, 0);
	}

	@AfterEach
	void tearDown() {
		reset(X, 0);
		if (merchant != null) {
			// Removed explicitly after the column reset, so no merchant carries over into the next
			// test.
			merchant.method_5650(class_1297.class_5529.field_26998);
		}
	}

	private static class_1799 emeralds(int n) {
		return new class_1799(class_1802.field_8687, n);
	}

	private static class_1799 waterBottle() {
		class_1799 bottle = new class_1799(class_1802.field_8574);
		// A bottle given water potion contents, the input that the Holy Water service consecrates.
		bottle.method_57379(class_9334.field_49651, new class_1844(class_1847.field_8991));
		return bottle;
	}

	private static class_6880<class_1887> enchantment(class_5321<class_1887> key) {
		// Looks the key up in the server's enchantment registry. orElseThrow fails the test at
		// once if the key is not registered.
		return game().method_30611().method_30530(class_7924.field_41265).method_46746(key).orElseThrow();
	}

	private static class_5321<class_1887> modEnchantment(String path) {
		// Builds a key in the merchants_spark namespace for a mod enchantment, such as backfire,
		// that has no constant here.
		return class_5321.method_29179(class_7924.field_41265, class_2960.method_60655("merchants_spark", path));
	}

	/**
	 * Summons the merchant at the given tier, gives the payment and opens its screen. An empty
	 * stack means nothing to pay, so give is skipped.
	 */
	private MerchantScreenHandler openAt(String id, String tier, class_1799 payment) {
		merchant = summon(id, tier);
		if (!payment.method_7960()) {
			give(payment);
		}
		return open(merchant);
	}

	@Test
	void clericConsecratesAWaterBottleIntoHolyWater() {
		// Holy Water needs TRUSTED, which FAVORED ranks above
		MerchantScreenHandler screen = openAt("innistrad:cleric", "FAVORED", emeralds(4));
		place(MerchantScreenHandler.CLERIC_INPUT_SLOT, waterBottle());
		// Empty option, since Holy Water has nothing to choose.
		accept("holy_water", "");
		assertTrue(messages().contains("consecrated into Holy Water"), messages());
		assertTrue(screen.getPrimaryServiceStack().method_31574(ModItems.HOLY_WATER));
		// All four emeralds given were spent.
		assertEquals(0, count(class_1802.field_8687));
		// shift-click takes the Holy Water out
		screen.method_7593(MerchantScreenHandler.CLERIC_INPUT_SLOT, 0, class_1713.QUICK_MOVE, player());
		// Exactly one Holy Water reached the inventory, so the quick move took it out of the input
		// slot.
		assertEquals(1, count(ModItems.HOLY_WATER));
	}

	@Test
	void clericAttunesAStaffWithSanctifyArea() {
		// Staff attunement at ALLY, where all five emeralds given are spent.
		MerchantScreenHandler screen = openAt("innistrad:cleric", "ALLY", emeralds(5));
		place(MerchantScreenHandler.CLERIC_INPUT_SLOT, new class_1799(ModItems.INNISTRAD_STAFF));
		accept("staff_attunement_sanctify_area", "");
		assertTrue(messages().contains("attuned with Sanctify Area"), messages());
		assertTrue(ClericStaffSanctifyData.hasSanctifyArea(screen.getPrimaryServiceStack()));
		assertEquals(0, count(class_1802.field_8687));
	}

	@Test
	void artificerPartlyRepairsADamagedSwordForMaterialAndEmeralds() {
		MerchantScreenHandler screen = openAt("kaladesh:artificer", "FAMILIAR", emeralds(3));
		// Two pieces of repair material, given beside the emeralds. The repair uses one of them.
		give(new class_1799(class_1802.field_8477, 2));
		class_1799 sword = new class_1799(class_1802.field_8802);
		// The sword is damaged by 1000 points. After the repair 453 remain, so this partial repair
		// takes off 547.
		sword.method_7974(1000);
		place(MerchantScreenHandler.PRIMARY_SERVICE_SLOT, sword);
		accept("item_repair", "");
		assertEquals(1000 - 547, screen.getPrimaryServiceStack().method_7919(), messages());
		assertEquals(1, count(class_1802.field_8477));
		assertEquals(0, count(class_1802.field_8687));
	}

	// Dragon Scale branch
	@Test
	void artificerReinforcesWithADragonScaleInsteadOfRepairing() {
		MerchantScreenHandler screen = openAt("kaladesh:artificer", "FAMILIAR", emeralds(3));
		// An undamaged sword with a Dragon Scale in the secondary slot. The same item_repair id
		// then reinforces instead of repairing, and the scale is used up.
		place(MerchantScreenHandler.PRIMARY_SERVICE_SLOT, new class_1799(class_1802.field_8802));
		place(MerchantScreenHandler.SECONDARY_SERVICE_SLOT, new class_1799(ModItems.DRAGON_SCALE));
		accept("item_repair", "");
		assertTrue(messages().contains("applied Dragon Reinforcement"), messages());
		assertTrue(DragonReinforcement.hasReinforcement(screen.getPrimaryServiceStack()));
		assertTrue(screen.getSecondaryServiceStack().method_7960());
	}

	@Test
	void serviceItemsOfAPlayerWhoLeavesDropToTheGround() {
		// Summoned directly with an empty tier string. Here a second player opens the screen by
		// using the merchant, not through openAt.
		merchant = summon("kaladesh:artificer", "");
		class_3222 friend = game().joinOtherPlayer("Visitor");
		// Places the second player one block east of the merchant, within reach, before using it.
		friend.method_5808(merchant.method_23317() + 1, merchant.method_23318(), merchant.method_23321(), 0.0F, 0.0F);
		friend.field_13974.useOnEntity(merchant, class_1268.field_5808);
		MerchantScreenHandler screen = (MerchantScreenHandler) friend.field_7512;
		// A sword is handed to the screen and clicked into the primary service slot. At disconnect
		// it therefore sits in the screen, not in the player's inventory.
		screen.method_34254(new class_1799(class_1802.field_8802));
		screen.method_7593(MerchantScreenHandler.PRIMARY_SERVICE_SLOT, 0, class_1713.PICKUP, friend);
		game().disconnectOtherPlayer(friend);
		// After the disconnect, the sword must be found as an item entity within 4 blocks of the
		// merchant's x and z.
		assertTrue(around(class_1542.class, (int) merchant.method_23317(), (int) merchant.method_23321(), 4).stream()
				.anyMatch(e -> e.method_6983().method_31574(class_1802.field_8802)), "the sword lies on the ground");
	}

	@Test
	void loreholdTranscribesAnAncientText() {
		// Transcribing needs no payment, so an empty stack is passed.
		MerchantScreenHandler screen = openAt("strixhaven:lorehold", "FAMILIAR", class_1799.field_8037);
		place(MerchantScreenHandler.LOREHOLD_TEXT_SLOT, new class_1799(ModItems.ANCIENT_TEXT));
		accept("ancient_text_transcribing", "");
		assertTrue(messages().contains("The Ancient Text was transcribed into"), messages());
		class_1799 result = screen.getPrimaryServiceStack();
		// Either result is accepted, because the test does not fix which one the text becomes.
		assertTrue(result.method_31574(ModItems.ANCIENT_SPELL_SCROLL) || result.method_31574(ModItems.ANCIENT_STORY_PAGE), result.toString());
	}

	@Test
	void quandrixMovesTheChosenEnchantmentOntoABook() {
		// A pick with two enchantments. Only the one named by the option, minecraft:fortune, may
		// move to the book.
		MerchantScreenHandler screen = openAt("strixhaven:quandrix", "TRUSTED", emeralds(6));
		class_1799 pick = new class_1799(class_1802.field_8377);
		pick.method_7978(enchantment(class_1893.field_9130), 2);
		pick.method_7978(enchantment(class_1893.field_9099), 1);
		place(MerchantScreenHandler.QUANDRIX_ITEM_SLOT, pick);
		place(MerchantScreenHandler.QUANDRIX_BOOK_SLOT, new class_1799(class_1802.field_8529));
		accept("enchantment_extraction", "minecraft:fortune");
		assertTrue(messages().contains("into a book"), messages());
		class_1799 book = screen.getQuandrixBookStack();
		assertTrue(book.method_31574(class_1802.field_8598));
		// If the helper call gives null, -1 is compared, so the assertion fails on a value.
		// Otherwise the book must hold the chosen enchantment at level 2, the level the pick had.
		assertEquals(2, class_1890.method_57533(book) == null ? -1 : book.method_58694(class_9334.field_49643).method_57536(enchantment(class_1893.field_9130)));
		class_1799 left = screen.getQuandrixItemStack();
		// The pick keeps none of the extracted enchantment but still has the other one at level 1.
		assertEquals(0, left.method_58657().method_57536(enchantment(class_1893.field_9130)));
		assertEquals(1, left.method_58657().method_57536(enchantment(class_1893.field_9099)));
	}

	// curse policy branch
	@Test
	void quandrixRefusesCursedItemsBelowAlly() {
		// The same pick with the mod's backfire enchantment added. At TRUSTED, below ALLY, the
		// service refuses it.
		MerchantScreenHandler screen = openAt("strixhaven:quandrix", "TRUSTED", emeralds(6));
		class_1799 pick = new class_1799(class_1802.field_8377);
		pick.method_7978(enchantment(class_1893.field_9130), 2);
		pick.method_7978(enchantment(modEnchantment("backfire")), 1);
		place(MerchantScreenHandler.QUANDRIX_ITEM_SLOT, pick);
		accept("enchantment_extraction", "minecraft:fortune");
		assertTrue(messages().contains("will not touch cursed latticework"), messages());
		// The refusal spends none of the six emeralds and leaves the chosen enchantment on the
		// pick at level 2.
		assertEquals(6, count(class_1802.field_8687));
		assertEquals(2, screen.getQuandrixItemStack().method_58657().method_57536(enchantment(class_1893.field_9130)));
	}

	// autofill loads the formula from the inventory, Accept brews it
	@Test
	void witherbloomLoadsAndBrewsRottenMind() {
		// The payment given here is a Decayed Water, not emeralds.
		MerchantScreenHandler screen = openAt("strixhaven:witherbloom", "FAMILIAR", new class_1799(ModItems.DECAYED_WATER));
		// Ingredients placed in the inventory for the autofill to draw from: twenty of one item
		// and one of another.
		give(new class_1799(class_1802.field_8511, 20));
		give(new class_1799(class_1802.field_8711, 1));
		// The client sends the autofill request. One tick lets the server handle it before the
		// messages are read.
		ClientPlayNetworking.send(new AutofillWitherbloomRecipePayload("rotten_mind_potion"));
		game().tickN(1);
		assertTrue(messages().contains("Loaded Potion of Rotten Mind ingredients"), messages());
		// 16 of the 20 were moved into the screen, leaving 4.
		assertEquals(4, count(class_1802.field_8511));
		accept("cauldron_infusion", "");
		assertTrue(messages().contains("Witherbloom brewed Potion of Rotten Mind"), messages());
		assertTrue(screen.getPrimaryServiceStack().method_31574(ModItems.ROTTEN_MIND_POTION));
		// Brewing uses up what was in the secondary and tertiary slots.
		assertTrue(screen.getSecondaryServiceStack().method_7960() && screen.getTertiaryServiceStack().method_7960());
	}

	// tier gate
	@Test
	void aServiceAboveThePlayersTierIsRefused() {
		// FAMILIAR ranks below TRUSTED, which Holy Water needs, so Accept is refused.
		MerchantScreenHandler screen = openAt("innistrad:cleric", "FAMILIAR", emeralds(4));
		place(MerchantScreenHandler.CLERIC_INPUT_SLOT, waterBottle());
		accept("holy_water", "");
		assertTrue(messages().contains("You have not unlocked that service yet."), messages());
		// Refused before payment: all four emeralds stay, and the bottle is still in the input
		// slot.
		assertEquals(4, count(class_1802.field_8687));
		assertTrue(screen.getPrimaryServiceStack().method_31574(class_1802.field_8574));
	}

	// payment check runs before anything is changed
	@Test
	void missingPaymentChangesNothing() {
		// ALLY passes the tier gate, but three emeralds are one short of the four that Holy Water
		// costs.
		MerchantScreenHandler screen = openAt("innistrad:cleric", "ALLY", emeralds(3));
		place(MerchantScreenHandler.CLERIC_INPUT_SLOT, waterBottle());
		accept("holy_water", "");
		assertTrue(messages().contains("You need 4 emeralds for Holy Water."), messages());
		assertEquals(3, count(class_1802.field_8687));
		assertTrue(screen.getPrimaryServiceStack().method_31574(class_1802.field_8574));
	}

	// an id the merchant does not offer
	@Test
	void unknownServiceIsNotFound() {
		openAt("innistrad:cleric", "ALLY", class_1799.field_8037);
		// biome_change is not among the cleric's services.
		accept("biome_change", "");
		assertTrue(messages().contains("Service not found."), messages());
	}

	// display-only catalog entries have no executor
	@Test
	void displayOnlyHunterServiceIsNotImplemented() {
		openAt("innistrad:hunter", "ALLY", emeralds(10));
		accept("hunter_mark", "");
		assertTrue(messages().contains("not implemented yet"), messages());
		// No emeralds are taken for a service that has no executor.
		assertEquals(10, count(class_1802.field_8687));
	}
}
