// Stand-in for Fabric API's ServerEntityEvents (host library, not rebuilt): entity load event, fired when an entity joins a server level.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1297;
import net.minecraft.class_3218;

public final class ServerEntityEvents {
	private ServerEntityEvents() {
	}

	public static final Event<Load> ENTITY_LOAD = EventFactory.createArrayBacked(Load.class, listeners -> (entity, world) -> {
		for (Load l : listeners) l.onLoad(entity, world);
	});

	@FunctionalInterface
	public interface Load {
		void onLoad(class_1297 entity, class_3218 world);
	}
}
