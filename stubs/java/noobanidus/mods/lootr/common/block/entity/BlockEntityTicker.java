// Stand-in for Lootr's BlockEntityTicker (optional mod, not rebuilt): swaps a vanilla loot container for a Lootr one.
package noobanidus.mods.lootr.common.block.entity;

import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.class_52;
import noobanidus.mods.lootr.common.api.adapter.ILootrDataAdapter;
import noobanidus.mods.lootr.common.api.data.blockentity.ILootrBlockEntity;

public final class BlockEntityTicker {
	private BlockEntityTicker() {
	}

	// Places the replacement block, then hands the loot table to the new block entity.
	public static void replaceEntity(class_3218 level, class_2338 entityPos, ILootrDataAdapter<class_2586> adapter, class_2586 be,
			class_2680 replacement, class_5321<class_52> table, long seed) {
		level.method_8652(entityPos, replacement, 2);
		if (level.method_8321(entityPos) instanceof ILootrBlockEntity lootr) {
			lootr.setLootTableInternal(table, seed);
		}
	}
}
