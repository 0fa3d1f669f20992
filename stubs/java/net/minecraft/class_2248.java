// Stand-in for Minecraft's Block (host, not rebuilt): a block type with its state manager, default state and shared helpers.
package net.minecraft;

import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import org.jetbrains.annotations.Nullable;

/**
 * A block type that builds its state manager in the constructor from the properties method_9515
 * adds, and takes that manager's default state as its own.
 */
public class class_2248 extends class_4970 {
	private static final Map<class_2680, Integer> STATE_IDS = new IdentityHashMap<>();
	private static final List<class_2680> STATES_BY_ID = new ArrayList<>();
	protected final class_2689<class_2248, class_2680> field_10647;
	private class_2680 defaultState;
	@Nullable
	private class_1792 cachedItem;

	public class_2248(class_4970.class_2251 settings) {
		super(settings);
		class_2689.class_2690<class_2248, class_2680> builder = new class_2689.class_2690<>(this);
		this.method_9515(builder);
		this.field_10647 = builder.build(class_2680::new);
		this.method_9590(this.field_10647.method_11664());
	}

	@Override
	protected MapCodec<? extends class_2248> method_53969() {
		return method_54094(class_2248::new);
	}

	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
	}

	public final class_2680 method_9564() {
		return defaultState;
	}

	protected final void method_9590(class_2680 state) {
		this.defaultState = state;
	}

	@Nullable
	public class_2680 method_9605(class_1750 context) {
		return method_9564();
	}

	public class_2680 method_9576(class_1937 world, class_2338 pos, class_2680 state, class_1657 player) {
		return state;
	}

	public void method_9556(class_1937 world, class_1657 player, class_2338 pos, class_2680 state, @Nullable class_2586 blockEntity, class_1799 tool) {
		// The player and tool are not used here, so drops ignore the tool and no mining stat or
		// exhaustion is added, unlike Minecraft.
		if (world instanceof class_3218 serverWorld) {
			for (class_1799 drop : method_9562(state, serverWorld, pos, blockEntity)) {
				method_9577(world, pos, drop);
			}
		}
	}

	public void method_9567(class_1937 world, class_2338 pos, class_2680 state, @Nullable class_1309 placer, class_1799 stack) {
	}

	@Override
	public class_1792 method_8389() {
		if (cachedItem == null) {
			for (class_1792 item : class_7923.field_41178) {
				if (item instanceof class_1747 blockItem && blockItem.method_7711() == this) {
					cachedItem = item;
					break;
				}
			}
		}
		return cachedItem != null ? cachedItem : class_1802.field_8162;
	}

	// Drops: the block's loot table "<ns>:blocks/<path>" when the data pack has one; else, for the host's own blocks only
	// (the stand-in's vanilla data holds few block tables), one stack of the block's item unless the block drops nothing
	// or has no item. A mod block with no loot table drops nothing, as on the host.
	public static List<class_1799> method_9562(class_2680 state, class_3218 world, class_2338 pos, @Nullable class_2586 blockEntity) {
		class_2248 block = state.method_26204();
		List<class_1799> drops = new ArrayList<>();
		class_2960 id = class_7923.field_41175.method_10221(block);
		java.util.Optional<class_6880.class_6883<class_52>> table = block.settings.dropsNothing || id == null || world.method_8503() == null ? java.util.Optional.empty()
				: world.method_8503().lootTable(class_5321.method_29179(class_7924.field_50079, class_2960.method_60655(id.method_12836(), "blocks/" + id.method_12832())));
		if (table.isPresent()) {
			drops.addAll(table.get().comp_349().generateLoot(table.get(), class_47.create(world, world.method_8409(), Map.of(class_181.field_1224, state))));
		} else if (!block.settings.dropsNothing && !state.method_26215() && id != null && "minecraft".equals(id.method_12836())) {
			class_1792 item = block.method_8389();
			if (item != class_1802.field_8162) {
				drops.add(new class_1799(item));
			}
		}
		return drops;
	}

	public static void method_9577(class_1937 world, class_2338 pos, class_1799 stack) {
		if (world.method_8608() || stack.method_7960()) {
			return;
		}
		class_1264.method_5449(world, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, stack);
	}

	public static int method_9507(@Nullable class_2680 state) {
		if (state == null) {
			return 0;
		}
		// A state not yet seen gets the next free id on first request, so ids follow call order;
		// Minecraft numbers every state when blocks register and gives 0 for an unknown state.
		synchronized (STATE_IDS) {
			Integer id = STATE_IDS.get(state);
			if (id == null) {
				id = STATES_BY_ID.size();
				STATE_IDS.put(state, id);
				STATES_BY_ID.add(state);
			}
			return id;
		}
	}

	// Shapes are given in sixteenths of a block.
	public static class_265 method_9541(double x1, double y1, double z1, double x2, double y2, double z2) {
		return class_259.method_1081(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
	}

	public static class_265 method_66404(double width, double minY, double maxY) {
		double half = width / 2.0;
		return method_9541(8.0 - half, minY, 8.0 - half, 8.0 + half, maxY, 8.0 + half);
	}

	public static boolean method_16361(class_1922 world, class_2338 pos) {
		return world.method_8320(pos).method_26206(world, pos, class_2350.field_11036);
	}

	public static boolean method_20044(class_4538 world, class_2338 pos, class_2350 side) {
		return world.method_8320(pos).method_26206(world, pos, side);
	}

	boolean isInTag(class_6862<class_2248> tag) {
		return class_7923.field_41175.entryOf(this).method_40220(tag);
	}

	@Override
	public String toString() {
		return "Block{" + (settings.registryKey != null ? settings.registryKey.method_29177() : class_7923.field_41175.method_10221(this)) + "}";
	}
}
