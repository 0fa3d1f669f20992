// Stand-in for Fabric API's LootTableEvents (host library, not rebuilt): modify tables while they load, and drops as they roll.
package net.fabricmc.fabric.api.loot.v3;

import java.util.List;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1799;
import net.minecraft.class_47;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7225;

/**
 * Unlike Fabric API's v3 class, this stub defines only MODIFY and MODIFY_DROPS. It has no REPLACE
 * event for swapping a table as it loads, and no ALL_LOADED event for after all tables are loaded.
 */
public final class LootTableEvents {
	public static final Event<Modify> MODIFY = EventFactory.createArrayBacked(Modify.class, listeners -> (key, tableBuilder, source, registries) -> {
		for (Modify listener : listeners) {
			listener.modifyLootTable(key, tableBuilder, source, registries);
		}
	});

	public static final Event<ModifyDrops> MODIFY_DROPS = EventFactory.createArrayBacked(ModifyDrops.class, listeners -> (entry, context, drops) -> {
		for (ModifyDrops listener : listeners) {
			listener.modifyLootTableDrops(entry, context, drops);
		}
	});

	private LootTableEvents() {
	}

	@FunctionalInterface
	public interface Modify {
		void modifyLootTable(class_5321<class_52> key, class_52.class_53 tableBuilder, LootTableSource source, class_7225.class_7874 registries);
	}

	@FunctionalInterface
	public interface ModifyDrops {
		void modifyLootTableDrops(class_6880<class_52> entry, class_47 context, List<class_1799> drops);
	}
}
