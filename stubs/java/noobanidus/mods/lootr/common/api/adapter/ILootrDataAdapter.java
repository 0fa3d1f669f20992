// Stand-in for Lootr's ILootrDataAdapter (optional mod, not rebuilt): reads a container's loot data.
package noobanidus.mods.lootr.common.api.adapter;

import net.minecraft.class_5321;
import net.minecraft.class_52;

public interface ILootrDataAdapter<T> {
	class_5321<class_52> getLootTable(T container);

	long getLootSeed(T container);
}
