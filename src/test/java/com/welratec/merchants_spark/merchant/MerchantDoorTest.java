package com.welratec.merchants_spark.merchant;

import static com.welratec.merchants_spark.GameBoot.*;
import static com.welratec.merchants_spark.merchant.MerchantActions.*;
import static org.junit.jupiter.api.Assertions.*;

import com.welratec.merchants_spark.world.entity.MerchantEntity;

import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Merchants open wooden doors in their way and close them behind them (area 12, x = 12000, z = 100). */
class MerchantDoorTest {
	private static final int X = 12000;
	private static final int Z = 100;
	private MerchantEntity merchant;
	private class_2338 door;

	@BeforeEach
	void setUp() {
		// Each test starts from a reset area at x = 12000, z = 100, apart from the other tests'
		// areas.
		reset(X, Z);
	}

	@AfterEach
	void tearDown() {
		// Both fields stay null if the test stopped before setting them.
		if (merchant != null) {
			merchant.method_5650(class_1297.class_5529.field_26998);
		}
		if (door != null) {
			// Both halves of the door are cleared, the upper one first.
			world().method_8652(door.method_10084(), class_2246.field_10124.method_9564(), 3);
			world().method_8652(door, class_2246.field_10124.method_9564(), 3);
		}
		reset(X, Z);
	}

	private static boolean open(class_2338 pos) {
		return world().method_8320(pos).method_11654(class_2741.field_12537);
	}

	@Test
	void merchantOpensAWoodenDoorInItsWayAndClosesItBehindIt() {
		// The merchant stands 2 blocks south of the player; a closed oak door 2 blocks further, placed as a player places it.
		merchant = summon("innistrad:cleric", "");
		door = ground(X, Z + 4);
		class_2248 oakDoor = class_7923.field_41175.method_63535(class_2960.method_60654("minecraft:oak_door"));
		class_2680 closed = oakDoor.method_9564();
		world().method_8652(door, closed, 3);
		oakDoor.method_9567(world(), door, closed, player(), class_1799.field_8037);
		// Both halves must start closed, so seeing them open later proves the merchant opened the
		// door.
		assertFalse(open(door) || open(door.method_10084()));

		// The target is 24 blocks south, well beyond the door at Z + 4.
		merchant.method_5942().method_6337(X + 0.5, door.method_10264(), Z + 24.5, 1.0);
		boolean seenOpen = false;
		// This waits at most 40 ticks and stops at the first tick where both halves are open.
		for (int t = 0; t < 40 && !seenOpen; t++) {
			game().tickN(1);
			seenOpen = open(door) && open(door.method_10084());
		}
		assertTrue(seenOpen, "door opened (both halves)");
		// the walk goes on well past the door, so the merchant does not wander back into the doorway before the door
		// shuts (an idle merchant strolls at random, and one standing in the doorway keeps the door open)
		boolean walkedThrough = false;
		boolean closedBehind = false;
		for (int t = 0; t < 80 && !closedBehind; t++) {
			game().tickN(1);
			// Z + 6 is two blocks past the door. The |= keeps this true even if the merchant turns
			// back.
			walkedThrough |= merchant.method_23321() > Z + 6;
			// The door only counts as closed after the merchant passed it; a door that is merely
			// shut is not enough.
			closedBehind = walkedThrough && !open(door) && !open(door.method_10084());
		}
		assertTrue(walkedThrough, "walked through: z = " + merchant.method_23321());
		assertTrue(closedBehind, "door closed behind the merchant");
	}
}
