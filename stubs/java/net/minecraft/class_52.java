// Stand-in for Minecraft's LootTable (host, not rebuilt): pools rolled into drops; built from data files and Fabric's modify events.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableSource;

public final class class_52 {
	private final List<class_55> pools;

	private class_52(List<class_55> pools) {
		this.pools = List.copyOf(pools);
	}

	public static class_53 method_324() {
		return new class_53();
	}

	List<class_55> pools() {
		return this.pools;
	}

	/** Rolls every pool, then lets Fabric's MODIFY_DROPS listeners change the drops. */
	public List<class_1799> generateLoot(class_6880<class_52> self, class_47 context) {
		// Only pools are rolled; the game also applies the table's own functions to the drops.
		List<class_1799> drops = new ArrayList<>();
		for (class_55 pool : this.pools) {
			pool.addGeneratedLoot(drops::add, context);
		}
		LootTableEvents.MODIFY_DROPS.invoker().modifyLootTableDrops(self, context, drops);
		return drops;
	}

	/**
	 * Reads {@code data/<ns>/loot_table/<path>.json} in its plainest form: {"pools":[{"rolls":n or {"min","max"},
	 * "entries":[{"type":"minecraft:item","name":"<item id>","weight":w,"functions":[{"function":"minecraft:set_count",
	 * "count":...}]}],"conditions":[{"condition":"minecraft:random_chance","chance":c} or
	 * {"condition":"minecraft:block_state_property","properties":{"<name>":"<value>"}}]}]}.
	 */
	public static class_53 builderFromJson(JsonObject json) {
		class_53 builder = method_324();
		if (json.has("pools")) {
			for (JsonElement poolElement : json.getAsJsonArray("pools")) {
				JsonObject poolJson = poolElement.getAsJsonObject();
				class_55.class_56 pool = class_55.method_347();
				if (poolJson.has("rolls")) {
					pool.method_352(numberFromJson(poolJson.get("rolls")));
				}
				if (poolJson.has("conditions")) {
					for (JsonElement condition : poolJson.getAsJsonArray("conditions")) {
						JsonObject conditionJson = condition.getAsJsonObject();
						if (conditionJson.get("condition").getAsString().endsWith("random_chance")) {
							pool.method_356(class_219.method_932(conditionJson.get("chance").getAsFloat()));
						} else if (conditionJson.get("condition").getAsString().endsWith("block_state_property")) {
							pool.method_356(blockStateHas(conditionJson.getAsJsonObject("properties")));
						}
					}
				}
				// Entries whose type is not an item are skipped, and only set_count functions and
				// random_chance or block_state_property conditions are read, where the game's
				// codec reads every kind.
				for (JsonElement entryElement : poolJson.getAsJsonArray("entries")) {
					JsonObject entryJson = entryElement.getAsJsonObject();
					String type = entryJson.has("type") ? entryJson.get("type").getAsString() : "minecraft:item";
					if (!type.endsWith("item")) {
						continue;
					}
					class_1792 item = class_7923.field_41178.method_63535(class_2960.method_60654(entryJson.get("name").getAsString()));
					class_85.class_86<?> entry = class_77.method_411(item);
					if (entryJson.has("weight")) {
						entry.method_437(entryJson.get("weight").getAsInt());
					}
					if (entryJson.has("functions")) {
						for (JsonElement function : entryJson.getAsJsonArray("functions")) {
							JsonObject functionJson = function.getAsJsonObject();
							if (functionJson.get("function").getAsString().endsWith("set_count")) {
								entry.method_438(class_141.method_621(numberFromJson(functionJson.get("count"))));
							}
						}
					}
					pool.method_351(entry);
				}
				builder.method_336(pool);
			}
		}
		return builder;
	}

	/** Passes when the broken block's state has each named property at the given value (as its text). */
	private static class_5341.class_210 blockStateHas(JsonObject properties) {
		return () -> context -> {
			class_2680 state = context.method_65013(class_181.field_1224);
			return state != null && properties.entrySet().stream().allMatch(property -> state.values.entrySet().stream().anyMatch(value ->
					value.getKey().name().equals(property.getKey()) && value.getValue().toString().equals(property.getValue().getAsString())));
		};
	}

	/** Fires Fabric's MODIFY event for the table (as the game does while loading) and builds it. */
	public static class_52 buildWithEvents(class_5321<class_52> key, class_53 builder, LootTableSource source, class_7225.class_7874 registries) {
		LootTableEvents.MODIFY.invoker().modifyLootTable(key, builder, source, registries);
		return builder.method_338();
	}

	/**
	 * Only constant and uniform numbers are read; any other object becomes a constant of its value
	 * field, or 1 when it has none.
	 */
	private static class_5658 numberFromJson(JsonElement element) {
		if (element.isJsonPrimitive()) {
			return class_44.method_32448(element.getAsFloat());
		}
		JsonObject object = element.getAsJsonObject();
		if (object.has("min") && object.has("max")) {
			return class_5662.method_32462(object.get("min").getAsFloat(), object.get("max").getAsFloat());
		}
		return class_44.method_32448(object.has("value") ? object.get("value").getAsFloat() : 1.0F);
	}

	public static final class class_53 {
		private final List<class_55> pools = new ArrayList<>();

		public class_53 method_336(class_55.class_56 pool) {
			this.pools.add(pool.method_355());
			return this;
		}

		public class_52 method_338() {
			return new class_52(this.pools);
		}
	}
}
