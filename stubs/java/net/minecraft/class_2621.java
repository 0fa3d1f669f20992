// Stand-in for Minecraft's LootableContainerBlockEntity (host, not rebuilt): a block entity with item slots and an optional loot table.
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.jetbrains.annotations.Nullable;

public abstract class class_2621 extends class_2586 implements class_1263, class_3908 {
	private final class_1799[] slots;
	@Nullable
	protected class_5321<class_52> field_12037;
	protected long field_12036;

	protected class_2621(class_2591<?> type, class_2338 pos, class_2680 state, int size) {
		super(type, pos, state);
		this.slots = new class_1799[size];
		Arrays.fill(slots, class_1799.field_8037);
	}

	protected abstract class_2561 method_17823();

	// A dispenser's nine slots get the 3x3 menu, other containers rows of nine.
	protected class_1703 method_5465(int syncId, class_1661 playerInventory) {
		return this.method_5439() == 9 ? new class_1716(syncId, playerInventory, this) : new class_1707(syncId, playerInventory, this, this.method_5439() / 9);
	}

	@Override
	public class_2561 method_5476() {
		return this.method_17823();
	}

	@Override
	@Nullable
	public class_1703 createMenu(int syncId, class_1661 playerInventory, class_1657 player) {
		if (!this.method_17489(player)) {
			return null;
		}
		// Loot is rolled only when the menu opens, unlike Minecraft, which also rolls it before
		// slots are read, set or taken.
		this.unpackLootForStandIn(player);
		return this.method_5465(syncId, playerInventory);
	}

	// The first opening rolls the loot table (seeded by the loot seed when one is set) into the slots, once.
	private void unpackLootForStandIn(class_1657 player) {
		if (this.field_12037 == null || !(this.field_11863 instanceof class_3218 world)) {
			return;
		}
		class_5321<class_52> table = this.field_12037;
		this.field_12037 = null;
		class_5819 random = this.field_12036 == 0L ? world.method_8409() : class_5819.method_43049(this.field_12036);
		world.method_8503().lootTable(table).ifPresent(entry -> {
			class_47 context = class_47.create(world, random, java.util.Map.of(class_181.field_1226, player));
			List<Integer> free = new ArrayList<>();
			for (int i = 0; i < this.slots.length; i++) {
				if (this.slots[i].method_7960()) {
					free.add(i);
				}
			}
			for (class_1799 stack : entry.comp_349().generateLoot(entry, context)) {
				if (free.isEmpty()) {
					break;
				}
				// Each stack lands whole in one random free slot; Minecraft also splits stacks to
				// spread them over the free slots.
				this.slots[free.remove(random.method_43048(free.size()))] = stack;
			}
		});
		this.method_5431();
	}

	// Locks are not modelled by the stand-in: every player may open.
	public boolean method_17489(class_1657 player) {
		return true;
	}

	@Nullable
	public class_5321<class_52> method_54869() {
		return field_12037;
	}

	public long method_54870() {
		return field_12036;
	}

	public void setLootTable(@Nullable class_5321<class_52> table, long seed) {
		this.field_12037 = table;
		this.field_12036 = seed;
	}

	@Override
	public int method_5439() {
		return slots.length;
	}

	@Override
	public boolean method_5442() {
		for (class_1799 stack : slots) {
			if (!stack.method_7960()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public class_1799 method_5438(int slot) {
		return slots[slot];
	}

	@Override
	public class_1799 method_5434(int slot, int amount) {
		class_1799 taken = slots[slot].method_7971(amount);
		if (slots[slot].method_7960()) {
			slots[slot] = class_1799.field_8037;
		}
		if (!taken.method_7960()) {
			method_5431();
		}
		return taken;
	}

	@Override
	public class_1799 method_5441(int slot) {
		class_1799 stack = slots[slot];
		slots[slot] = class_1799.field_8037;
		return stack;
	}

	@Override
	public void method_5447(int slot, class_1799 stack) {
		slots[slot] = stack;
		method_5431();
	}

	@Override
	public boolean method_5443(class_1657 player) {
		return field_11863 != null && field_11863.method_8321(field_11867) == this
				&& player.method_5649(field_11867.method_10263() + 0.5, field_11867.method_10264() + 0.5, field_11867.method_10260() + 0.5) <= 64.0;
	}

	@Override
	protected void method_11014(class_11368 view) {
		// Only the slots are read and written, under keys Slot0, Slot1 and so on; Minecraft uses
		// an Items list and also saves the loot table and seed.
		for (int i = 0; i < slots.length; i++) {
			slots[i] = view.method_71426("Slot" + i, class_1799.field_24671).orElse(class_1799.field_8037);
		}
	}

	@Override
	protected void method_11007(class_11372 view) {
		for (int i = 0; i < slots.length; i++) {
			view.method_71477("Slot" + i, class_1799.field_24671, slots[i].method_7960() ? null : slots[i]);
		}
	}

	// The contents fall out when the block is replaced.
	@Override
	public void method_66473(class_2338 pos, class_2680 oldState) {
		super.method_66473(pos, oldState);
		if (field_11863 != null) {
			for (int i = 0; i < slots.length; i++) {
				class_2248.method_9577(field_11863, pos, slots[i]);
				slots[i] = class_1799.field_8037;
			}
		}
	}
}
