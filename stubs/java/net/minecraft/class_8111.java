// Stand-in for Minecraft's DamageTypes (host, not rebuilt): registry keys of the damage kinds the mod and the stand-ins use.
package net.minecraft;

public final class class_8111 {
	/**
	 * This stub has only these keys; Minecraft defines many more damage types.
	 */
	public static final class_5321<class_8110> field_42345 = of("fall");
	public static final class_5321<class_8110> field_42347 = of("out_of_world");
	public static final class_5321<class_8110> field_42346 = of("generic");
	public static final class_5321<class_8110> field_42349 = of("magic");
	public static final class_5321<class_8110> field_42350 = of("mob_attack");
	public static final class_5321<class_8110> field_42335 = of("player_attack");
	public static final class_5321<class_8110> field_42338 = of("trident");
	public static final class_5321<class_8110> field_42336 = of("mob_projectile");
	public static final class_5321<class_8110> field_42341 = of("indirect_magic");
	public static final class_5321<class_8110> field_42339 = of("thorns");
	public static final class_5321<class_8110> field_42337 = of("explosion");
	public static final class_5321<class_8110> field_51561 = of("mace_smash");

	private class_8111() {
	}

	private static class_5321<class_8110> of(String path) {
		return class_5321.method_29179(class_7924.field_42534, class_2960.method_60656(path));
	}
}
