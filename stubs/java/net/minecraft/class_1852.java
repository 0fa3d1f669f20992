// Stand-in for Minecraft's SpecialCraftingRecipe (host, not rebuilt): a crafting recipe matched and built in code.
package net.minecraft;

import com.google.gson.JsonObject;

public abstract class class_1852 implements class_3955 {
	private final class_7710 category;

	public class_1852(class_7710 category) {
		this.category = category;
	}

	@Override
	public abstract class_1865<? extends class_1852> method_8119();

	// Serializer for special recipes: the file holds only the category.
	public static class class_1866<T extends class_1852> implements class_1865<T> {
		private final class_7711<T> factory;

		public class_1866(class_7711<T> factory) {
			this.factory = factory;
		}

		@Override
		public T read(JsonObject json) {
			return this.factory.create(class_7710.byName(json.has("category") ? json.get("category").getAsString() : null));
		}

		@FunctionalInterface
		public interface class_7711<T extends class_1852> {
			T create(class_7710 category);
		}
	}
}
