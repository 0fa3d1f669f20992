/*
 * Tests the mod's blocks in the world around x = 5700: bear trap, breaker, placer, Innistrad staff
 * and chalice. The set and spawn helpers record every block placed and every mob created in the
 * `placed` and `spawned` lists. tearDown discards those mobs, turns those positions back to air,
 * removes item entities in a box around the area and resets the player. Tests drive each block the
 * way play would: by using items on faces, breaking blocks as the player, sending redstone pulses
 * through pulse and killing mobs with damage sourced from the player. Tests also add positions
 * that a block will move to, or that an item places, to `placed` themselves.
 */
package com.welratec.merchants_spark.block;

import static com.welratec.merchants_spark.GameBoot.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welratec.merchants_spark.block.entity.PlacerBlockEntity;
import com.welratec.merchants_spark.cleric.ClericStaffSanctifyData;
import com.welratec.merchants_spark.init.ModBlocks;

import java.util.List;

import net.minecraft.class_1132;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1716;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2318;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The mod's blocks: bear trap, breaker, placer, chalice, Innistrad staff. */
class BlocksTest {
	/**
	 * Area origin; every test works around X + 700 through surface.
	 */
	private static final int X = 5000;
	private class_1132 game;
	private class_3222 player;
	private class_3218 world;
	/**
	 * Cleared to air in tearDown, including positions filled by placement or by pushing rather
	 * than by set.
	 */
	private final List<class_2338> placed = new java.util.ArrayList<>();
	/**
	 * Discarded in tearDown even when a test fails part way through.
	 */
	private final List<class_1297> spawned = new java.util.ArrayList<>();

	@BeforeEach
	void setUp() {
		game = game();
		player = reset(X + 700, 0);
		world = world();
	}

	@AfterEach
	void tearDown() {
		for (class_1297 entity : spawned) {
			entity.method_5650(class_1297.class_5529.field_26998);
		}
		for (class_2338 pos : placed) {
			world.method_8501(pos, class_2246.field_10124.method_9564());
		}
		// The box spans 100 blocks in x and z around X + 700 and the whole build height, so drops
		// from any test here are removed.
		for (class_1542 item : world.method_18467(class_1542.class, new class_238(X + 650, -64, -50, X + 750, 320, 50))) {
			item.method_31472();
		}
		reset(X + 700, 0);
	}

	/** Block position on the surface (first free block) at area x + dx, z. */
	private class_2338 surface(int dx, int z) {
		return ground(X + 700 + dx, z);
	}

	private void set(class_2338 pos, class_2680 state) {
		world.method_8501(pos, state);
		// Recording the position is what makes tearDown clear it.
		placed.add(pos);
	}

	private <T extends class_1309> T spawn(class_1299<T> type, class_2338 at) {
		T mob = type.method_5883(world, class_3730.field_16462);
		// The mob is centred on the block by adding 0.5, so it stands inside a one-block trap.
		mob.method_5808(at.method_10263() + 0.5, at.method_10264(), at.method_10260() + 0.5, 0.0F, 0.0F);
		world.method_8649(mob);
		spawned.add(mob);
		return mob;
	}

	@Test
	void bearTrapSnapsOnAMobHurtsItAndResetsOnUse() {
		class_2338 trap = surface(0, 10);
		set(trap, ModBlocks.BEAR_TRAP.method_9564());
		class_1309 zombie = spawn(class_1299.field_6051, trap);
		float health = zombie.method_6032();
		game.tickN(2);
		// The trap takes 4 health within two ticks; for a zombie with 20 health that leaves 16.
		assertEquals(health - 4.0F, zombie.method_6032(), 0.01F);
		assertFalse(world.method_8320(trap).method_11654(BearTrapBlock.OPEN));
		// The zombie is removed first so that nothing stands in the trap when it is used to reset
		// it.
		zombie.method_5650(class_1297.class_5529.field_26998);
		useOn(trap, class_2350.field_11036);
		assertTrue(world.method_8320(trap).method_11654(BearTrapBlock.OPEN));
	}

	@Test
	void bearTrapLetsASneakingPlayerPass() {
		class_2338 trap = surface(0, 20);
		set(trap, ModBlocks.BEAR_TRAP.method_9564());
		// The player sneaks before being moved onto the trap; the trap must stay open and the
		// player's health must stay full.
		player.method_5660(true);
		player.method_5808(trap.method_10263() + 0.5, trap.method_10264(), trap.method_10260() + 0.5, 0.0F, 0.0F);
		game.tickN(2);
		assertTrue(world.method_8320(trap).method_11654(BearTrapBlock.OPEN));
		assertEquals(player.method_6063(), player.method_6032(), 0.01F);
	}

	@Test
	void bearTrapWhoseGroundIsMinedBreaksAndDropsItsCover() {
		class_2338 trap = surface(0, 30);
		class_2338 ground = trap.method_10074();
		set(trap, ModBlocks.BEAR_TRAP.method_9564());
		// Four of the cover item are used on the trap, and the whole stack of four must come back
		// when the trap breaks.
		hold(new class_1799(class_1802.field_55711, 4));
		useOn(trap, class_2350.field_11036);
		assertTrue(world.method_8320(trap).method_11654(BearTrapBlock.COVERED));
		player.field_13974.method_14266(ground);
		game.tickN(2);
		assertTrue(world.method_8320(trap).method_26215(), "the trap went with its ground");
		// Searches a box one block larger than the trap's block on every side for the dropped
		// cover.
		List<class_1542> drops = world.method_18467(class_1542.class, new class_238(trap).method_1014(1.0));
		assertTrue(drops.stream().anyMatch(item -> item.method_6983().method_31574(class_1802.field_55711) && item.method_6983().method_7947() == 4),
				"the cover is dropped");
		// Fills the mined block again so that later tests still find solid ground here.
		world.method_8501(ground, class_2246.field_10219.method_9564());
	}

	@Test
	void attunedStaffBrokenByItsUpperHalfDropsOneAttunedStaff() {
		class_2338 base = surface(0, 40);
		class_1799 staff = new class_1799(ModBlocks.INNISTRAD_STAFF_ITEM);
		ClericStaffSanctifyData.addSanctifyArea(staff);
		hold(staff);
		// Placing on the top face of the block below puts the staff's lower half at base and its
		// upper half at base + 1; both are recorded for tearDown.
		useOn(base.method_10074(), class_2350.field_11036);
		placed.add(base);
		placed.add(base.method_10084());
		assertTrue(world.method_8320(base.method_10084()).method_27852(ModBlocks.INNISTRAD_STAFF));
		player.field_13974.method_14266(base.method_10084());
		game.tickN(2);
		assertTrue(world.method_8320(base).method_26215() && world.method_8320(base.method_10084()).method_26215(), "both halves gone");
		List<class_1542> drops = world.method_18467(class_1542.class, new class_238(base).method_1014(2.0));
		// Counts across all drops within two blocks must total 1, so breaking the upper half does
		// not also drop an item for the lower half.
		assertEquals(1, drops.stream().mapToInt(item -> item.method_6983().method_7947()).sum(), drops.toString());
		// The single dropped staff keeps the sanctify area added above.
		assertTrue(ClericStaffSanctifyData.hasSanctifyArea(drops.get(0).method_6983()), "still attuned");
	}

	@Test
	void breakerMinesTheBlockAheadOnePulseAtATime() {
		class_2338 breaker = surface(0, 30);
		// The target is the neighbour in the facing direction; each pulse is sent from the
		// neighbour on the other side of the breaker.
		class_2338 target = breaker.method_10093(class_2350.field_11034);
		set(breaker, ModBlocks.BREAKER.method_9564().method_11657(BreakerBlock.FACING, class_2350.field_11034));
		set(target, class_2246.field_10340.method_9564());
		int pulses = 0;
		// The cap of 40 pulses makes a breaker that never finishes fail the test instead of
		// looping forever.
		while (!world.method_8320(target).method_26215() && pulses < 40) {
			pulse(breaker.method_10093(class_2350.field_11039));
			pulses++;
		}
		assertTrue(world.method_8320(target).method_26215(), "stone still there after " + pulses + " pulses");
		// Stone must take several pulses, so the breaker mines gradually rather than at once.
		assertTrue(pulses > 1, "broke in one pulse");
	}

	@Test
	void pistonPushesABreakerOneStep() {
		class_2338 piston = surface(0, 35);
		class_2338 breaker = piston.method_10093(class_2350.field_11034);
		class_2680 pistonState = block("piston").method_9564();
		set(piston, pistonState.method_11657(class_2318.field_10927, class_2350.field_11034));
		set(breaker, ModBlocks.BREAKER.method_9564());
		// The breaker's new position is recorded so that tearDown clears the pushed block as well.
		placed.add(breaker.method_10093(class_2350.field_11034));
		pulse(piston.method_10093(class_2350.field_11039));
		assertTrue(world.method_8320(breaker).method_26215());
		assertTrue(world.method_8320(breaker.method_10093(class_2350.field_11034)).method_27852(ModBlocks.BREAKER));
	}

	@Test
	void placerPlacesAStoredBlockAheadOnARisingEdge() {
		class_2338 placer = surface(0, 40);
		class_2338 target = placer.method_10093(class_2350.field_11034);
		set(placer, ModBlocks.PLACER.method_9564().method_11657(PlacerBlock.FACING, class_2350.field_11034));
		// The target is recorded because the placer will put a flag there.
		placed.add(target);
		PlacerBlockEntity inventory = (PlacerBlockEntity) world.method_8321(placer);
		// The placer's slot 0 must accept a flag from the top face before the test fills it with
		// two.
		assertTrue(inventory.method_5492(0, new class_1799(ModBlocks.FLAG_ITEM), class_2350.field_11036));
		inventory.method_5447(0, new class_1799(ModBlocks.FLAG_ITEM, 2));
		pulse(placer.method_10093(class_2350.field_11039));
		assertTrue(world.method_8320(target).method_27852(ModBlocks.FLAG), world.method_8320(target).toString());
		// One of the two flags was used, so one is left.
		assertEquals(1, inventory.method_5438(0).method_7947());
	}

	@Test
	void placerOpenedByHandTakesBlocksThroughItsThreeByThreeMenu() {
		class_2338 placer = surface(0, 45);
		set(placer, ModBlocks.PLACER.method_9564());
		// Inventory index 9 is the first main-inventory slot after the hotbar.
		player.method_31548().method_5447(9, new class_1799(ModBlocks.FLAG_ITEM, 2));
		useOn(placer, class_2350.field_11036);
		class_1703 menu = player.field_7512;
		assertTrue(menu instanceof class_1716, String.valueOf(menu));
		// In the three-by-three menu the placer's nine slots come first, so menu slot 9 is the
		// player's inventory index 9 that was filled above.
		menu.method_7593(9, 0, class_1713.QUICK_MOVE, player);
		assertEquals(2, ((PlacerBlockEntity) world.method_8321(placer)).method_5438(0).method_7947());
		assertTrue(player.method_31548().method_5438(9).method_7960());
	}

	@Test
	void chaliceFillsWithBloodWhenItsHolderKillsAnAnimal() {
		hold(new class_1799(ModBlocks.CHALICE_ITEM));
		class_1309 cow = spawn(class_1299.field_6085, surface(3, 50));
		// 1000 damage from a player-sourced attack kills the cow, and the kill counts as the
		// holder's.
		cow.method_64397(world, world.method_48963().method_48802(player), 1000.0F);
		assertTrue(held().method_31574(ModBlocks.CHALICE_BLOOD_ITEM));
	}

	@Test
	void chaliceStaysEmptyWhenItsHolderKillsAMonster() {
		hold(new class_1799(ModBlocks.CHALICE_ITEM));
		class_1309 zombie = spawn(class_1299.field_6051, surface(3, 60));
		zombie.method_64397(world, world.method_48963().method_48802(player), 1000.0F);
		// A monster kill leaves the plain chalice in hand.
		assertTrue(held().method_31574(ModBlocks.CHALICE_ITEM));
	}
}
