/*
 * A redstone-triggered machine that takes a block item from its nine-slot inventory and places it
 * in the space it faces, acting through a fake player. A neighbor update that finds power at the
 * block or the block above, while TRIGGERED is false, schedules a tick TRIGGER_DELAY_TICKS later
 * and sets TRIGGERED, so a held signal fires only once. The scheduled tick asks PlacerBlockEntity
 * for a slot, builds a MachinePlaceContext aimed one block ahead and lets the item's own placement
 * logic run. On success it writes the changed stack back. Using the block opens the inventory, and
 * comparators read how full it is.
 */
package com.welratec.merchants_spark.block;

import com.mojang.serialization.MapCodec;
import com.welratec.merchants_spark.block.entity.PlacerBlockEntity;
import com.welratec.merchants_spark.util.MachineAutomationUtil;

import net.fabricmc.fabric.api.entity.FakePlayer;
import net.minecraft.class_1264;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2318;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2415;
import net.minecraft.class_243;
import net.minecraft.class_2464;
import net.minecraft.class_2470;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_2754;
import net.minecraft.class_2769;
import net.minecraft.class_3218;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5712;
import net.minecraft.class_5819;
import net.minecraft.class_9904;

import org.jetbrains.annotations.Nullable;

public class PlacerBlock extends class_2237 {
	/**
	 * Codec for this block type, built from the constructor that takes block properties.
	 */
	public static final MapCodec<PlacerBlock> CODEC = method_54094(PlacerBlock::new);
	public static final class_2754<class_2350> FACING = class_2318.field_10927;
	public static final class_2746 TRIGGERED = class_2741.field_12522;
	/**
	 * Game ticks between a detected rising edge and the placement attempt.
	 */
	private static final int TRIGGER_DELAY_TICKS = 4;

	public PlacerBlock(class_4970.class_2251 properties) {
		super(properties);
		// The default state starts untriggered, so the first powered neighbor update counts as a
		// rising edge.
		this.method_9590(this.field_10647.method_11664()
				.method_11657(FACING, class_2350.field_11043)
				.method_11657(TRIGGERED, false));
	}

	protected MapCodec<? extends class_2237> method_53969() {
		return CODEC;
	}

	public @Nullable class_2586 method_10123(class_2338 pos, class_2680 state) {
		return new PlacerBlockEntity(pos, state);
	}

	/**
	 * Block-entity blocks do not draw a model unless the render type says so; this returns the
	 * model type.
	 */
	protected class_2464 method_9604(class_2680 state) {
		return class_2464.field_11458;
	}

	public class_2680 method_9605(class_1750 context) {
		// The front is the reverse of the context's direction, so the placer faces back toward
		// whoever set it down.
		return this.method_9564().method_11657(FACING, context.method_7715().method_10153());
	}

	protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
		return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)));
	}

	protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
		return state.method_26186(mirror.method_10345(state.method_11654(FACING)));
	}

	/**
	 * Acts only on rising and falling edges. When power turns on, a tick is scheduled and
	 * TRIGGERED is set. Later updates while still powered change nothing. When power turns off,
	 * the flag clears so the next signal fires again. Flag 2 sends the state change to clients
	 * without a further neighbor update.
	 */
	protected void method_9612(class_2680 state, class_1937 level, class_2338 pos, class_2248 neighborBlock, @Nullable class_9904 orientation, boolean movedByPiston) {
		super.method_9612(state, level, pos, neighborBlock, orientation, movedByPiston);
		// Power at the block above also counts.
		boolean powered = level.method_49803(pos) || level.method_49803(pos.method_10084());
		boolean triggered = state.method_11654(TRIGGERED);
		if (powered && !triggered) {
			level.method_64310(pos, this, TRIGGER_DELAY_TICKS);
			level.method_8652(pos, state.method_11657(TRIGGERED, true), 2);
		} else if (!powered && triggered) {
			level.method_8652(pos, state.method_11657(TRIGGERED, false), 2);
		}
	}

	/**
	 * Runs when the tick scheduled by a rising edge fires; does nothing if the block entity is
	 * missing or holds nothing usable.
	 */
	protected void method_9588(class_2680 state, class_3218 level, class_2338 pos, class_5819 random) {
		if (!(level.method_8321(pos) instanceof PlacerBlockEntity blockEntity)) {
			return;
		}
		// A negative slot means there is no stack to pick from.
		int slot = blockEntity.method_11076(random);
		if (slot < 0) {
			return;
		}
		class_1799 stack = blockEntity.method_5438(slot);
		// Only block items are placed; any other stack stays in its slot untouched.
		if (stack.method_7909() instanceof class_1747 blockItem) {
			class_2350 facing = state.method_11654(FACING);
			class_2338 targetPos = pos.method_10093(facing);
			FakePlayer player = MachineAutomationUtil.preparePlayer(level, pos, facing);
			// The clicked face is the reverse of facing, so the click lands on the target's side
			// nearest the placer.
			MachinePlaceContext placeContext = new MachinePlaceContext(player, stack, targetPos, facing.method_10153());
			class_1269 result = blockItem.method_7712(placeContext);
			if (result.method_23665()) {
				// Placement shrinks the stack in place; a stack used up is stored as the empty
				// stack rather than a zero-count one.
				blockEntity.method_5447(slot, stack.method_7960() ? class_1799.field_8037 : stack);
				// Emits a block-place game event at the target, with the placer's state as its
				// context.
				level.method_43276(class_5712.field_28733, targetPos, class_5712.class_7397.method_43287(state));
			}
		}
	}

	/**
	 * Opens the inventory screen on the server side only; both sides report success so the
	 * interaction is consumed.
	 */
	protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hitResult) {
		if (!level.method_8608() && level.method_8321(pos) instanceof PlacerBlockEntity blockEntity) {
			player.method_17355(blockEntity);
		}

		return class_1269.field_5812;
	}

	protected boolean method_9498(class_2680 state) {
		return true;
	}

	protected int method_9572(class_2680 state, class_1937 level, class_2338 pos, class_2350 direction) {
		// Comparator strength comes from how full the block entity's inventory is.
		return class_1703.method_7608(level.method_8321(pos));
	}

	protected void method_66388(class_2680 state, class_3218 level, class_2338 pos, boolean movedByPiston) {
		// Scatters the inventory's contents when the block is replaced.
		class_1264.method_66221(state, level, pos);
	}

	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		// Both properties must be registered here, or the default state set in the constructor
		// cannot hold them.
		builder.method_11667(new class_2769[]{FACING, TRIGGERED});
	}

	// Placement context that always targets the block position in front of the placer.
	private static final class MachinePlaceContext extends class_1750 {
		/**
		 * Fixed position returned in place of the usual one taken from the hit result.
		 */
		private final class_2338 targetPos;

		private MachinePlaceContext(class_1657 player, class_1799 stack, class_2338 targetPos, class_2350 clickedFace) {
			// The hit lies at the centre of the target position, on clickedFace.
			super(player.method_73183(), player, class_1268.field_5808, stack,
					new class_3965(class_243.method_24953(targetPos), clickedFace, targetPos, false));
			// Stored as an immutable copy so later changes to the passed position cannot move the
			// target.
			this.targetPos = targetPos.method_10062();
		}

		/**
		 * Always returns the target, so placement never shifts one block further when the target
		 * cannot be replaced.
		 */
		public class_2338 method_8037() {
			return this.targetPos;
		}

		public boolean method_7716() {
			// Placement is allowed only when the block now at the target accepts replacement by
			// this context.
			return this.method_8045().method_8320(this.targetPos).method_26166(this);
		}

		public boolean method_7717() {
			return super.method_7717();
		}
	}
}
