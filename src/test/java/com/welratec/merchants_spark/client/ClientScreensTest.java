/*
 * Opens vanilla screens on the client and checks what the mod adds to them: a quest tab leading to
 * a quest inventory, tooltip lines on quest and pickaxe stacks, and a slot on the beacon screen.
 * Stacks go into the server player's inventory and the client is ticked so its copy matches; the
 * screen is then opened with method_1507 or by using a block. Frames rendered from the screen give
 * draw positions, and hovering or clicking at those positions drives the checks. setUp records a
 * ground position two blocks east for the beacon, and tearDown clears it whether or not a beacon
 * was placed.
 */
package com.welratec.merchants_spark.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welratec.merchants_spark.GameBoot;
import com.welratec.merchants_spark.init.ModItems;
import com.welratec.merchants_spark.quest.QuestStackData;
import com.welratec.merchants_spark.ui.quest.QuestInventoryScreen;

import java.util.List;

import net.minecraft.class_1132;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_11909;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_3965;
import net.minecraft.class_437;
import net.minecraft.class_466;
import net.minecraft.class_490;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Screens and tooltips the mod adds to the game's own: the quest tab and inventory, item tooltips, the beacon's extra slot. */
class ClientScreensTest {
	private static final int X = 11400;

	private class_1132 game;
	private class_3222 player;
	private class_310 client;
	private class_3218 world;
	private class_2338 beacon;

	@BeforeEach
	void setUp() {
		game = GameBoot.game();
		client = class_310.method_1551();
		player = GameBoot.resetWithClient(X, 0);
		world = GameBoot.world();
		// Recorded in every test, so tearDown can clear the position without knowing which test
		// ran.
		beacon = GameBoot.ground(X + 2, 2);
	}

	@AfterEach
	void tearDown() {
		world.method_8501(beaconPos(), class_2246.field_10124.method_9564());
		GameBoot.resetWithClient(X, 0);
	}

	private class_2338 beaconPos() {
		return this.beacon;
	}

	/** The player presses E: the inventory screen over the player's own menu. */
	private class_490 openInventory() {
		client.method_1507(new class_490(client.field_1724));
		return assertInstanceOf(class_490.class, client.currentScreen());
	}

	private void click(class_437 screen, int x, int y, boolean shift) {
		// The shift flag becomes the input's second value, 1 when set, so one helper does both
		// plain and shift clicks.
		screen.method_25402(new class_11909(x, y, new class_11909.Input(0, shift ? 1 : 0)), false);
		client.tickClient();
	}

	private static class_332.Draw itemDraw(class_332 frame, net.minecraft.class_1792 item) {
		// First draw of that item, or an AssertionError naming the item when none is drawn.
		return frame.draws().stream().filter(d -> d.kind().equals("item") && d.item().method_31574(item)).findFirst()
				.orElseThrow(() -> new AssertionError("no " + item + " drawn"));
	}

	private static List<String> tooltip(class_437 screen, class_332.Draw over) {
		// Renders with the mouse at the draw's centre and returns each tooltip draw's text in
		// frame order.
		class_332 hovered = screen.renderFrame((over.x1() + over.x2()) / 2, (over.y1() + over.y2()) / 2, 0);
		return hovered.draws().stream().filter(d -> d.kind().equals("tooltip")).map(class_332.Draw::text).toList();
	}

	private class_1799 timedQuest(int limitTicks) {
		class_1799 quest = new class_1799(ModItems.QUEST);
		// The limit is limitTicks, counted from the world time given by method_75260; the other
		// fields are fixed values for every quest made here.
		QuestStackData.setFull(quest, "hold_the_night", "readiness_trial", "Hold the Night", "innistrad", "innistrad:hunter",
				"survive_night", "", 1, "minecraft:emerald", 3, true, 0, limitTicks, world.method_75260());
		return quest;
	}

	@Test
	void questTabOpensTheQuestInventoryWhichTakesOnlyQuests() {
		player.method_31548().method_5447(9, timedQuest(1200));
		player.method_31548().method_5447(10, new class_1799(class_1802.field_8477, 3));
		client.tickClient();
		class_490 inventory = openInventory();
		class_332.Draw tab = inventory.renderFrame(0, 0, 0).draws().stream()
				.filter(d -> d.kind().equals("texture") && d.texture().contains("player_tab_inventory")).findFirst().orElseThrow();
		// Aims 20 right and 8 down from the inventory tab texture's corner, where the click must
		// land on the quest tab.
		click(inventory, tab.x1() + 20, tab.y1() + 8, false);

		QuestInventoryScreen screen = assertInstanceOf(QuestInventoryScreen.class, client.currentScreen());
		class_332 frame = screen.renderFrame(0, 0, 0);
		// Shift-clicking the diamonds must leave them in place, since the quest inventory takes
		// only quests; the quest is shift-clicked next.
		click(screen, itemDraw(frame, class_1802.field_8477).x1() + 8, itemDraw(frame, class_1802.field_8477).y1() + 8, true);
		assertEquals(3, player.method_31548().method_5438(10).method_7947(), "diamonds stay in the main inventory");
		click(screen, itemDraw(frame, ModItems.QUEST).x1() + 8, itemDraw(frame, ModItems.QUEST).y1() + 8, true);
		assertTrue(player.method_31548().method_5438(9).method_7960(), "quest moved out of the main inventory");
		// The player is cast to QuestInventoryAccess to reach the quest inventory; the moved quest
		// must be in its slot 0.
		assertTrue(((com.welratec.merchants_spark.quest.QuestInventoryAccess) player).merchantsSpark$getQuestInventory().method_5438(0).method_31574(ModItems.QUEST),
				"quest stored in the quest inventory");
	}

	@Test
	void timedQuestTooltipCountsDownWithTheWorldClock() {
		player.method_31548().method_5447(9, timedQuest(1200));
		client.tickClient();
		class_490 inventory = openInventory();
		class_332.Draw quest = itemDraw(inventory.renderFrame(0, 0, 0), ModItems.QUEST);
		List<String> before = tooltip(inventory, quest);
		assertTrue(before.contains("Timed Quest"), before.toString());
		// 1200 ticks at 20 a second is 60 s, shown as 1:00; after 200 ticks, 10 s, 50 s are left,
		// shown as 0:50.
		assertTrue(before.contains("Time Left: 1:00"), before.toString());

		game.tickN(200);
		// The server ticks advance the world clock, and the client tick brings the new time over
		// before the tooltip is read again.
		client.tickClient();
		List<String> after = tooltip(inventory, quest);
		assertTrue(after.contains("Time Left: 0:50"), after.toString());
	}

	@Test
	void modularToolTooltipShowsItsDurabilityBonus() {
		class_1799 pick = new class_1799(class_1802.field_8377);
		class_2487 nbt = new class_2487();
		// This custom data value sets the +250 the tooltip must report; the pickaxe in slot 10
		// carries no such tag.
		nbt.method_10569("MerchantsSparkModularBonus", 250);
		pick.method_57379(class_9334.field_49628, class_9279.method_57456(nbt));
		player.method_31548().method_5447(9, pick);
		player.method_31548().method_5447(10, new class_1799(class_1802.field_8377));
		client.tickClient();
		class_490 inventory = openInventory();
		class_332 frame = inventory.renderFrame(0, 0, 0);
		List<class_332.Draw> picks = frame.draws().stream().filter(d -> d.kind().equals("item") && d.item().method_31574(class_1802.field_8377)).toList();

		// The first pickaxe draw is taken as slot 9's tagged one and the second as slot 10's plain
		// one.
		assertTrue(tooltip(inventory, picks.get(0)).contains("Max durability bonus: +250"), tooltip(inventory, picks.get(0)).toString());
		assertTrue(tooltip(inventory, picks.get(1)).stream().noneMatch(s -> s.startsWith("Max durability bonus")), "no line on a plain pickaxe");
	}

	@Test
	void beaconScreenDrawsTheExtraSlotDarkenedBelowLevelFour() {
		world.method_8501(beacon, class_2246.field_10327.method_9564());
		// The beacon is used on its up face with nothing built under it, so the screen shows a
		// level-0 beacon.
		player.field_13974.useItemOn(class_1268.field_5808, new class_3965(class_243.method_24953(beacon), class_2350.field_11036, beacon, false));
		client.tickClient();
		class_466 screen = assertInstanceOf(class_466.class, client.currentScreen());
		List<class_332.Draw> draws = screen.renderFrame(0, 0, 0).draws();
		class_332.Draw slot = draws.stream().filter(d -> d.kind().equals("sprite") && d.texture().contains("container/slot")).findFirst()
				.orElseThrow(() -> new AssertionError(draws.toString()));
		assertEquals(18, slot.x2() - slot.x1());
		// The darkened slot is a fill of colour 0x9F000000 whose top-left corner sits one pixel
		// inside the 18-wide slot sprite.
		assertTrue(draws.stream().anyMatch(d -> d.kind().equals("fill") && d.color() == 0x9F000000 && d.x1() == slot.x1() + 1 && d.y1() == slot.y1() + 1),
				"slot darkened on a level-0 beacon");
	}
}
