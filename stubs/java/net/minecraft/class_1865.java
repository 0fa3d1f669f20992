// Stand-in for Minecraft's RecipeSerializer (host, not rebuilt): reads a recipe of one type from its data file.
package net.minecraft;

import com.google.gson.JsonObject;

public interface class_1865<T0> {
	/** Builds the recipe from the JSON body of {@code data/<ns>/recipe/<id>.json}. */
	T0 read(JsonObject json);

	/**
	 * Loads one recipe file: its "type" names a serializer in the recipe serializer registry (class_7923.field_41189),
	 * which reads the rest. Returns null when no serializer is registered under that type.
	 */
	static Object loadRecipe(JsonObject json) {
		class_2960 type = class_2960.method_60654(json.get("type").getAsString());
		class_1865<?> serializer = class_7923.field_41189.method_63535(type);
		return serializer == null ? null : serializer.read(json);
	}
}
