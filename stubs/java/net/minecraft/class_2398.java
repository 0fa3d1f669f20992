// Stand-in for Minecraft's ParticleTypes (host, not rebuilt): the vanilla particle types this mod names, registered under their ids.
package net.minecraft;

/**
 * Every type here is a bare marker with no codec or packet codec, unlike Minecraft's particle
 * types, which carry both.
 */
public final class class_2398 {
	public static final class_2400 field_11202 = register("splash", new class_2400(false));
	public static final class_2400 field_11203 = register("poof", new class_2400(false));
	public static final class_2400 field_11204 = register("cloud", new class_2400(false));
	public static final class_2400 field_11205 = register("crit", new class_2400(false));
	public static final class_2400 field_11207 = register("end_rod", new class_2400(false));
	public static final class_2400 field_11211 = register("happy_villager", new class_2400(false));
	public static final class_2400 field_11214 = register("portal", new class_2400(false));
	public static final class_2400 field_11215 = register("enchant", new class_2400(false));
	public static final class_2396<class_2388> field_11217 = register("block", new class_2396<>(false));
	/**
	 * Registered here with alwaysShow false, while Minecraft registers explosion_emitter as always
	 * shown.
	 */
	public static final class_2400 field_11221 = register("explosion_emitter", new class_2400(false));
	public static final class_2396<class_9381> field_11226 = register("entity_effect", new class_2396<>(false));
	public static final class_2400 field_11236 = register("explosion", new class_2400(false));
	public static final class_2400 field_11240 = register("flame", new class_2400(false));
	public static final class_2400 field_11249 = register("witch", new class_2400(false));
	public static final class_2400 field_11251 = register("smoke", new class_2400(false));
	public static final class_2400 field_17741 = register("composter", new class_2400(false));
	public static final class_2400 field_22248 = register("crimson_spore", new class_2400(false));
	public static final class_2400 field_23114 = register("soul", new class_2400(false));
	public static final class_2400 field_28013 = register("snowflake", new class_2400(false));
	public static final class_2400 field_28479 = register("glow", new class_2400(false));
	public static final class_2400 field_28803 = register("spore_blossom_air", new class_2400(false));
	public static final class_2400 field_29642 = register("wax_on", new class_2400(false));
	public static final class_2400 field_29644 = register("electric_spark", new class_2400(false));
	public static final class_2396<class_2390> field_11212 = register("dust", new class_2396<>(false));

	private class_2398() {
	}

	private static <T extends class_2396<?>> T register(String path, T type) {
		return class_2378.method_10230(class_7923.field_41180, class_2960.method_60656(path), type);
	}
}
