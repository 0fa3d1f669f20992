// Stand-in for Minecraft's Potions (host, not rebuilt): the vanilla potions this mod names, registered under their vanilla ids.
package net.minecraft;

public final class class_1847 {
	public static final class_6880<class_1842> field_8991 = register("water", new class_1842("water"));
	/**
	 * Healing, strong healing, weakness and long weakness carry no effects here, unlike the game,
	 * where they give instant health or weakness.
	 */
	public static final class_6880<class_1842> field_8963 = register("healing", new class_1842("healing"));
	public static final class_6880<class_1842> field_8980 = register("strong_healing", new class_1842("healing"));
	public static final class_6880<class_1842> field_8986 = register("regeneration", new class_1842("regeneration", new class_1293(class_1294.field_5924, 900, 0, false, true, true)));
	public static final class_6880<class_1842> field_9003 = register("long_regeneration", new class_1842("regeneration", new class_1293(class_1294.field_5924, 1800, 0, false, true, true)));
	public static final class_6880<class_1842> field_8992 = register("strong_regeneration", new class_1842("regeneration", new class_1293(class_1294.field_5924, 450, 1, false, true, true)));
	public static final class_6880<class_1842> field_8975 = register("weakness", new class_1842("weakness"));
	public static final class_6880<class_1842> field_8970 = register("long_weakness", new class_1842("weakness"));

	private class_1847() {
	}

	private static class_6880<class_1842> register(String name, class_1842 potion) {
		return class_2378.method_47985(class_7923.field_41179, class_2960.method_60655("minecraft", name), potion);
	}
}
