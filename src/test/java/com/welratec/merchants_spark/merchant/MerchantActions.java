package com.welratec.merchants_spark.merchant;

import static com.welratec.merchants_spark.GameBoot.game;
import static com.welratec.merchants_spark.GameBoot.player;
import static com.welratec.merchants_spark.GameBoot.world;

import com.welratec.merchants_spark.net.payload.ActivateMerchantServicePayload;
import com.welratec.merchants_spark.ui.MerchantScreenHandler;
import com.welratec.merchants_spark.world.entity.MerchantEntity;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1713;
import net.minecraft.class_11352;
import net.minecraft.class_11362;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_3730;
import net.minecraft.class_8942;

/** What the player does with a merchant: summon it by command, right-click it, use its screen's slots and services. */
public final class MerchantActions {
	private MerchantActions() {
	}

	/** Summons a merchant in front of the player through the mod's command (tier may be blank). */
	public static MerchantEntity summon(String id, String tier) {
		// A blank tier adds no argument at all, so the command never gets a trailing space.
		List<String> feedback = game().runCommand("/merchants_spark summon " + id + (tier.isBlank() ? "" : " " + tier));
		// The feedback lines are joined so the id is found whichever line prints it; only the
		// first "entityId=" match is used.
		Matcher m = Pattern.compile("entityId=(\\d+)").matcher(String.join("\n", feedback));
		// No id in the feedback counts as a failed summon, and the whole feedback goes into the
		// error.
		if (!m.find()) {
			throw new AssertionError("summon failed: " + feedback);
		}
		// The merchant is looked up by the numeric id the command printed. The cast fails if that
		// entity is not a MerchantEntity.
		return (MerchantEntity) world().method_8469(Integer.parseInt(m.group(1)));
	}

	/** Right-clicks the merchant with the main hand. */
	public static void click(class_1297 entity) {
		player().field_13974.useOnEntity(entity, class_1268.field_5808);
	}

	/** Opens the merchant's screen (right-click) and returns it. */
	public static MerchantScreenHandler open(MerchantEntity merchant) {
		click(merchant);
		// One tick runs before the handler is read, so the screen the click opened is the one
		// returned. The cast fails if no merchant screen opened.
		game().tickN(1);
		return (MerchantScreenHandler) player().field_7512;
	}

	/** Puts a stack into a slot of the open screen as the player would: on the cursor, then click the slot. */
	public static void place(int slot, class_1799 stack) {
		MerchantScreenHandler handler = (MerchantScreenHandler) player().field_7512;
		handler.method_34254(stack);
		// Button 0 with PICKUP is a plain click, so the stack on the cursor goes into the slot.
		handler.method_7593(slot, 0, class_1713.PICKUP, player());
	}

	/** Presses a service's Accept button: the client sends the payload, the server handles it next tick. */
	public static void accept(String serviceId, String selectionId) {
		// Old messages are cleared first, so checks after this call see only the replies to this
		// request.
		player().receivedMessages().clear();
		ClientPlayNetworking.send(new ActivateMerchantServicePayload(serviceId, selectionId));
		game().tickN(1);
	}

	/** Saves the merchant and loads the data into a fresh merchant of the same type, as a world reload does. */
	public static MerchantEntity reload(MerchantEntity merchant) {
		// The reporter stays open through both the save and the load, and closes when the copy is
		// returned.
		try (class_8942.class_11340 reporter = new class_8942.class_11340(new class_8942.class_11336() {
		}, org.slf4j.LoggerFactory.getLogger("test"))) {
			class_11362 out = class_11362.method_71459(reporter, game().method_30611());
			merchant.saveForStandIn(out);
			class_2487 nbt = out.method_71475();
			// The copy is a new entity of the merchant's own type. Only the saved data carries
			// state across.
			MerchantEntity copy = (MerchantEntity) merchant.method_5864().method_5883(world(), class_3730.field_16467);
			// The load uses the same reporter and lookup as the save, so both sides work in one
			// context.
			copy.loadForStandIn(class_11352.method_71417(reporter, game().method_30611(), nbt));
			return copy;
		}
	}
}
