// Stand-in for Lootr's ILootrBlockEntity (optional mod, not rebuilt): a Lootr container block entity.
package noobanidus.mods.lootr.common.api.data.blockentity;

import net.minecraft.class_5321;
import net.minecraft.class_52;

public interface ILootrBlockEntity {
	void setLootTableInternal(class_5321<class_52> table, long seed);
}
