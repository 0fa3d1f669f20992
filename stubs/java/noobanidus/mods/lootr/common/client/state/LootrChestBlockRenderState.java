// Stand-in for Lootr's LootrChestBlockRenderState (host, not rebuilt): a chest render state for Lootr chests.
package noobanidus.mods.lootr.common.client.state;

import net.minecraft.class_11959;

public class LootrChestBlockRenderState extends class_11959 {
	/** Whether the viewing player has opened this Lootr chest already. */
	public boolean opened;
}
