// Stand-in for Minecraft's Enchantment (host, not rebuilt): description, definition (items, weight, levels, costs, slots) and exclusive set.
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class class_1887 {
	private final class_2561 description;
	private final class_9427 definition;
	// Ids of the enchantments this one cannot be combined with.
	private final List<class_2960> exclusiveIds;

	private class_1887(class_2561 description, class_9427 definition, List<class_2960> exclusiveIds) {
		this.description = description;
		this.definition = definition;
		this.exclusiveIds = List.copyOf(exclusiveIds);
	}

	public static class_9426 method_58440(int base) {
		return new class_9426(base, 0);
	}

	public static class_9426 method_58441(int base, int perLevelAboveFirst) {
		return new class_9426(base, perLevelAboveFirst);
	}

	public static class_9427 method_58442(class_6885<class_1792> supportedItems, int weight, int maxLevel, class_9426 minCost, class_9426 maxCost, int anvilCost, class_9274... slots) {
		return new class_9427(supportedItems, weight, maxLevel, minCost, maxCost, anvilCost, List.of(slots));
	}

	public static class_9700 method_60030(class_9427 definition) {
		return new class_9700(definition);
	}

	class_2561 description() {
		return this.description;
	}

	class_9427 definition() {
		return this.definition;
	}

	public int method_8183() {
		return this.definition.maxLevel;
	}

	public int method_58445() {
		return this.definition.weight;
	}

	public int method_58446() {
		return this.definition.anvilCost;
	}

	public int method_20742(int level) {
		return this.definition.minCost.forLevel(level);
	}

	public int method_20741(int level) {
		return this.definition.maxCost.forLevel(level);
	}

	public boolean method_8192(class_1799 stack) {
		return !stack.method_7960() && this.definition.supportedItems.method_40241(stack.method_7909().method_40131());
	}

	// Active in the given equipment slot.
	public boolean method_60026(class_1304 slot) {
		for (class_9274 group : this.definition.slots) {
			if (group.matches(slot)) {
				return true;
			}
		}
		return false;
	}

	// Two different enchantments combine unless either lists the other as exclusive.
	public static boolean method_60033(class_6880<class_1887> first, class_6880<class_1887> second) {
		if (first.equals(second) || first.comp_349() == second.comp_349()) {
			return false;
		}
		Optional<class_2960> firstId = first.method_40230().map(class_5321::method_29177);
		Optional<class_2960> secondId = second.method_40230().map(class_5321::method_29177);
		return !(secondId.isPresent() && first.comp_349().exclusiveIds.contains(secondId.get()))
				&& !(firstId.isPresent() && second.comp_349().exclusiveIds.contains(firstId.get()));
	}

	// Description plus the level as a roman numeral (left out for single-level enchantments at level 1).
	public static class_2561 method_8179(class_6880<class_1887> entry, int level) {
		// Unlike the game, which also colours the name red for curses and gray otherwise, this
		// stub keeps the description's own style.
		class_5250 name = entry.comp_349().description.method_27661();
		if (level != 1 || entry.comp_349().method_8183() != 1) {
			name.method_27693(" ").method_10852(class_2561.method_43471("enchantment.level." + level));
		}
		return name;
	}

	// ---- data loading ----

	/**
	 * Builds an enchantment from a data-pack file {@code data/<ns>/enchantment/<id>.json}: description, supported_items
	 * (item ids, or "#tag"), weight, max_level, min_cost{base,per_level_above_first}, max_cost{...}, anvil_cost, slots,
	 * and optionally exclusive_set (ids).
	 */
	public static class_1887 fromJson(class_2960 id, JsonObject json) {
		// Unlike the game, whose codec requires a description, a missing one falls back here to
		// the enchantment.<namespace>.<path> translation key; effects and primary_items are never
		// read.
		class_2561 description = textFromJson(json.get("description"), id);
		class_6885<class_1792> supported = itemsFromJson(json.get("supported_items"));
		int weight = json.get("weight").getAsInt();
		int maxLevel = json.get("max_level").getAsInt();
		class_9426 minCost = costFromJson(json.getAsJsonObject("min_cost"));
		class_9426 maxCost = costFromJson(json.getAsJsonObject("max_cost"));
		int anvilCost = json.get("anvil_cost").getAsInt();
		List<class_9274> slots = new ArrayList<>();
		for (JsonElement slot : json.getAsJsonArray("slots")) {
			slots.add(class_9274.byId(slot.getAsString()));
		}
		List<class_2960> exclusive = new ArrayList<>();
		// Entries are parsed as plain ids, so a "#tag" value, which the game resolves as a tag, is
		// not read as one here.
		JsonElement exclusiveJson = json.get("exclusive_set");
		if (exclusiveJson != null) {
			if (exclusiveJson.isJsonArray()) {
				for (JsonElement element : exclusiveJson.getAsJsonArray()) {
					exclusive.add(class_2960.method_60654(element.getAsString()));
				}
			} else {
				exclusive.add(class_2960.method_60654(exclusiveJson.getAsString()));
			}
		}
		class_9427 definition = new class_9427(supported, weight, maxLevel, minCost, maxCost, anvilCost, slots);
		return new class_1887(description, definition, exclusive);
	}

	/** Reads one enchantment file from the class path, e.g. {@code loadFromClasspath(id, "data/merchants_spark/enchantment/absorb.json")}. */
	public static class_1887 loadFromClasspath(class_2960 id, String resourcePath) throws IOException {
		try (InputStream in = class_1887.class.getClassLoader().getResourceAsStream(resourcePath)) {
			if (in == null) {
				throw new IOException("Missing resource " + resourcePath);
			}
			try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
				return fromJson(id, JsonParser.parseReader(reader).getAsJsonObject());
			}
		}
	}

	private static class_2561 textFromJson(JsonElement element, class_2960 id) {
		if (element == null) {
			return class_2561.method_43471("enchantment." + id.method_12836() + "." + id.method_12832().replace('/', '.'));
		}
		if (element.isJsonPrimitive()) {
			return class_2561.method_43470(element.getAsString());
		}
		JsonObject object = element.getAsJsonObject();
		if (object.has("translate")) {
			return class_2561.method_43471(object.get("translate").getAsString());
		}
		return class_2561.method_43470(object.has("text") ? object.get("text").getAsString() : "");
	}

	private static class_9426 costFromJson(JsonObject json) {
		// A missing per_level_above_first counts as 0 here, while the game's cost codec requires
		// both fields.
		return new class_9426(json.get("base").getAsInt(), json.has("per_level_above_first") ? json.get("per_level_above_first").getAsInt() : 0);
	}

	private static class_6885<class_1792> itemsFromJson(JsonElement element) {
		List<class_6880<class_1792>> entries = new ArrayList<>();
		class_1802.field_8162.method_7882();
		JsonArray array = new JsonArray();
		if (element.isJsonArray()) {
			array = element.getAsJsonArray();
		} else {
			array.add(element);
		}
		for (JsonElement item : array) {
			String name = item.getAsString();
			if (name.startsWith("#")) {
				class_6862<class_1792> tag = class_6862.method_40092(class_7924.field_41197, class_2960.method_60654(name.substring(1)));
				if (array.size() == 1) {
					return class_7923.field_41178.method_46733(tag).map(list -> (class_6885<class_1792>) list).orElse(class_6885.method_40242(List.of()));
				}
				for (class_6880<class_1792> entry : class_7923.field_41178.method_40286(tag)) {
					entries.add(entry);
				}
			} else {
				// An unknown item id is dropped here, whereas the game fails to load the
				// enchantment.
				class_7923.field_41178.method_10223(class_2960.method_60654(name)).ifPresent(entries::add);
			}
		}
		return class_6885.method_40242(entries);
	}

	// Cost at a level: base plus per_level_above_first for each level above 1.
	public static final class class_9426 {
		private final int base;
		private final int perLevelAboveFirst;

		class_9426(int base, int perLevelAboveFirst) {
			this.base = base;
			this.perLevelAboveFirst = perLevelAboveFirst;
		}

		int forLevel(int level) {
			return this.base + this.perLevelAboveFirst * (level - 1);
		}

		int base() {
			return this.base;
		}

		int perLevelAboveFirst() {
			return this.perLevelAboveFirst;
		}
	}

	public static final class class_9427 {
		final class_6885<class_1792> supportedItems;
		final int weight;
		final int maxLevel;
		final class_9426 minCost;
		final class_9426 maxCost;
		final int anvilCost;
		final List<class_9274> slots;

		class_9427(class_6885<class_1792> supportedItems, int weight, int maxLevel, class_9426 minCost, class_9426 maxCost, int anvilCost, List<class_9274> slots) {
			this.supportedItems = supportedItems;
			this.weight = weight;
			this.maxLevel = maxLevel;
			this.minCost = minCost;
			this.maxCost = maxCost;
			this.anvilCost = anvilCost;
			this.slots = List.copyOf(slots);
		}
	}

	public static final class class_9700 {
		private final class_9427 definition;
		private final List<class_2960> exclusive = new ArrayList<>();

		class_9700(class_9427 definition) {
			this.definition = definition;
		}

		// The description is the translation key enchantment.<namespace>.<path>.
		public class_1887 method_60060(class_2960 id) {
			return new class_1887(class_2561.method_43471("enchantment." + id.method_12836() + "." + id.method_12832().replace('/', '.')), this.definition, this.exclusive);
		}
	}
}
