// Stand-in for Fabric API's ItemTooltipCallback (host, not rebuilt): event run after an item stack's tooltip lines are built.
package net.fabricmc.fabric.api.client.item.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.class_1799;
import net.minecraft.class_1792;
import net.minecraft.class_1836;
import net.minecraft.class_2561;

@FunctionalInterface
public interface ItemTooltipCallback {
	Registry EVENT = new Registry();

	void getTooltip(class_1799 stack, class_1792.class_9635 tooltipContext, class_1836 tooltipType, List<class_2561> lines);

	/** Listener list; invoker() runs every listener in order. */
	final class Registry {
		private final List<ItemTooltipCallback> listeners = new CopyOnWriteArrayList<>();

		/**
		 * A null listener is accepted here, unlike Fabric, which rejects it.
		 */
		public void register(ItemTooltipCallback listener) {
			this.listeners.add(listener);
		}

		public ItemTooltipCallback invoker() {
			return (stack, context, type, lines) -> {
				for (ItemTooltipCallback l : this.listeners) {
					l.getTooltip(stack, context, type, lines);
				}
			};
		}
	}
}
