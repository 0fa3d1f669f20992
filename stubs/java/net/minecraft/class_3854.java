// Stand-in for Minecraft's VillagerType (host, not rebuilt): keys of the vanilla villager biome types.
package net.minecraft;

public final class class_3854 {
	public static final class_5321<class_3854> field_17071 = key("desert");
	public static final class_5321<class_3854> field_17072 = key("jungle");
	public static final class_5321<class_3854> field_17073 = key("plains");
	public static final class_5321<class_3854> field_17074 = key("savanna");
	public static final class_5321<class_3854> field_17075 = key("snow");
	public static final class_5321<class_3854> field_17076 = key("swamp");
	public static final class_5321<class_3854> field_17077 = key("taiga");

	private class_3854() {
	}

	private static class_5321<class_3854> key(String path) {
		return class_5321.method_29179(class_7924.field_41235, class_2960.method_60656(path));
	}
}
