// Stand-in for Fabric API's TooltipComponentCallback (host, not rebuilt): event asked for the client component of an item's tooltip data.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_5632;
import net.minecraft.class_5684;

@FunctionalInterface
public interface TooltipComponentCallback {
	/** The first listener's non-null component wins; null when none knows the data. */
	Event<TooltipComponentCallback> EVENT = EventFactory.createArrayBacked(TooltipComponentCallback.class, listeners -> data -> {
		for (TooltipComponentCallback listener : listeners) {
			class_5684 component = listener.getComponent(data);
			if (component != null) {
				return component;
			}
		}
		return null;
	});

	class_5684 getComponent(class_5632 data);
}
