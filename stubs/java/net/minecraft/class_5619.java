// Stand-in for Minecraft's EntityRendererFactories (host, not rebuilt): renderer factories by entity type (vanilla's and those mods register) and the player renderers by skin model.
package net.minecraft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class class_5619 {
	private static final Map<class_1299<?>, class_5617<?>> RENDERER_FACTORIES = new HashMap<>();
	private static final Map<class_7920, class_5617<class_742>> PLAYER_RENDERER_FACTORIES = Map.of(
			class_7920.WIDE, context -> new class_1007(context, false),
			class_7920.field_41122, context -> new class_1007(context, true));

	static {
		// the vanilla kinds drawn here (those a Transmogify disguise can pick), each with the plain living renderer
		for (class_1299<?> type : List.of(class_1299.field_6085, class_1299.field_6093, class_1299.field_6132, class_1299.field_6115,
				class_1299.field_6140, class_1299.field_6055, class_1299.field_16281, class_1299.field_6139, class_1299.field_6074,
				class_1299.field_6146, class_1299.field_17943, class_1299.field_30052, class_1299.field_47754, class_1299.field_40116)) {
			// Only these types get a factory here; Minecraft registers a renderer for every entity
			// type.
			RENDERER_FACTORIES.put(type, (class_5617<class_1309>) context -> new LivingRenderer(context, type));
		}
	}

	private class_5619() {
	}

	/**
	 * Public here; in Minecraft this registration is private to the class.
	 */
	public static <T extends class_1297> void register(class_1299<? extends T> type, class_5617<T> factory) {
		RENDERER_FACTORIES.put(type, factory);
	}

	public static class_5617<?> factory(class_1299<?> type) {
		return RENDERER_FACTORIES.get(type);
	}

	public static class_5617<class_742> playerFactory(class_7920 model) {
		return PLAYER_RENDERER_FACTORIES.get(model);
	}

	/** Plain living renderer: one body box of the entity's size, textured by the type's id. */
	private static final class LivingRenderer extends class_922<class_1309, class_10042, BodyModel> {
		private final class_2960 texture;

		LivingRenderer(class_5617.class_5618 context, class_1299<?> type) {
			super(context, new BodyModel(type.method_17685(), type.method_17686()), type.method_17685() * 0.5f);
			class_2960 id = class_1299.method_5890(type);
			this.texture = class_2960.method_60655(id.method_12836(), "textures/entity/" + id.method_12832() + "/" + id.method_12832() + ".png");
		}

		@Override
		public class_10042 method_55269() {
			return new class_10042();
		}

		@Override
		public class_2960 method_3885(class_10042 state) {
			return this.texture;
		}
	}

	/** A box standing on the ground (model y 24), as wide and tall as the entity. */
	public static final class BodyModel extends class_583<class_10042> {
		BodyModel(float width, float height) {
			super(body(width * 16.0f, height * 16.0f));
		}

		private static class_630 body(float width, float height) {
			class_5609 data = new class_5609();
			data.method_32111().method_32117("body", class_5606.method_32108().method_32097(-width / 2, 24.0f - height, -width / 2, width, height, width), class_5603.field_27701);
			return class_5607.method_32110(data, 64, 64).method_32109();
		}
	}
}
