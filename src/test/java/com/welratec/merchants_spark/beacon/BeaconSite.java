package com.welratec.merchants_spark.beacon;

import static com.welratec.merchants_spark.GameBoot.*;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1704;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3965;
import net.minecraft.class_7923;

/** A beacon on an iron pyramid that a test builds, fills through its menu as a player would, and takes down again. */
public final class BeaconSite {
	/**
	 * Every pyramid block is recorded so remove() clears exactly those.
	 */
	private final List<class_2338> blocks = new ArrayList<>();
	public final class_2338 beacon;

	/** Builds a pyramid of `levels` layers of iron blocks on the ground at (x, z) with a beacon on top. */
	public BeaconSite(int x, int z, int levels) {
		class_2248 iron = class_7923.field_41175.method_63535(class_2960.method_60656("iron_block"));
		class_2338 base = ground(x, z);
		for (int layer = 0; layer < levels; layer++) {
			// Same layout as the pyramids in BeaconRitualTest: four levels give 9x9, 7x7, 5x5 and
			// 3x3 layers.
			int r = levels - layer;
			for (int dx = -r; dx <= r; dx++) {
				for (int dz = -r; dz <= r; dz++) {
					class_2338 pos = base.method_10069(dx, layer, dz);
					world().method_8501(pos, iron.method_9564());
					blocks.add(pos);
				}
			}
		}
		beacon = base.method_10086(levels);
		world().method_8501(beacon, class_2246.field_10327.method_9564());
		game().tickN(1);
	}

	/** The player walks up to the beacon (standing on the pyramid beside it). */
	public void stepUp() {
		// At the beacon's height and one and a half blocks north of its block origin, which is the
		// centre of the top-layer block beside it.
		player().method_5808(beacon.method_10263() + 0.5, beacon.method_10264(), beacon.method_10260() - 1.5, 0.0F, 0.0F);
	}

	/** Walks up, opens the beacon, shift-clicks the stack (held in hotbar slot 0, menu slot 29) into it and closes it. */
	public class_1704 insert(class_1799 stack) {
		stepUp();
		hold(stack);
		player().field_13974.useItemOn(class_1268.field_5808, new class_3965(class_243.method_24953(beacon), class_2350.field_11036, beacon, false));
		assertTrue(player().field_7512 instanceof class_1704, "beacon menu open: " + player().field_7512);
		class_1704 menu = (class_1704) player().field_7512;
		menu.method_7601(player(), 29);
		// The menu is closed, but callers still read its slot 1 from the returned menu afterwards.
		player().method_7346();
		return menu;
	}

	/** Takes the beacon and its pyramid down to air. */
	public void remove() {
		world().method_8501(beacon, class_2246.field_10124.method_9564());
		for (class_2338 pos : blocks) {
			world().method_8501(pos, class_2246.field_10124.method_9564());
		}
	}
}
