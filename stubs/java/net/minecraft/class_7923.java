// Stand-in for Minecraft's Registries (host, not rebuilt): the static registries, kept by key in a root map.
package net.minecraft;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class class_7923 {
	/**
	 * A plain map from registry key to registry, holding only the registries added here, unlike
	 * Minecraft, whose root is itself a registry of registries.
	 */
	private static final Map<class_5321<?>, class_2378<?>> ROOT = new LinkedHashMap<>();

	public static final class_2378<class_3414> field_41172 = add(new class_2378<>(key("sound_event")));
	public static final class_2378<class_1291> field_41174 = add(new class_2378<>(key("mob_effect")));
	public static final class_2378<class_1320> field_41190 = add(new class_2378<>(key("attribute")));
	public static final class_7922<class_2248> field_41175 = add(new class_7922<>("minecraft:air", class_7924.field_41254));
	public static final class_7922<class_1299<?>> field_41177 = add(new class_7922<>("minecraft:pig", class_7924.field_41266));
	public static final class_7922<class_1792> field_41178 = add(new class_7922<>("minecraft:air", class_7924.field_41197));
	public static final class_2378<class_1842> field_41179 = add(new class_2378<>(key("potion")));
	public static final class_2378<class_2591<?>> field_41181 = add(new class_2378<>(key("block_entity_type")));
	public static final class_2378<class_2396<?>> field_41180 = add(new class_2378<>(key("particle_type")));
	public static final class_2378<class_3917<?>> field_41187 = add(new class_2378<>(key("menu")));
	public static final class_2378<class_1865<?>> field_41189 = add(new class_2378<>(key("recipe_serializer")));
	public static final class_2378<class_1761> field_44687 = add(new class_2378<>(class_7924.field_44688));

	static {
		// Static registries the mod reaches only through their keys.
		add(new class_2378<class_3611>(key("fluid")));
		add(new class_2378<class_3852>(class_7924.field_41234));
		add(new class_2378<class_3854>(class_7924.field_41235));
	}

	private class_7923() {
	}

	private static <T> class_5321<class_2378<T>> key(String path) {
		return class_5321.method_29180(class_2960.method_60656(path));
	}

	private static <R extends class_2378<?>> R add(R registry) {
		ROOT.put(registry.method_30517(), registry);
		return registry;
	}

	/** A static registry by its key, or null. */
	@SuppressWarnings("unchecked")
	public static <T> class_2378<T> staticRegistry(class_5321<? extends class_2378<? extends T>> key) {
		return (class_2378<T>) ROOT.get(key);
	}

	/** Every static registry. */
	public static Collection<class_2378<?>> staticRegistries() {
		return Collections.unmodifiableCollection(ROOT.values());
	}
}
