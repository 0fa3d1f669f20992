// Stand-in for Minecraft's VillagerProfession (host, not rebuilt): key of the profession the mod names (none).
package net.minecraft;

public final class class_3852 {
	public static final class_5321<class_3852> field_17051 = class_5321.method_29179(class_7924.field_41234, class_2960.method_60656("none"));

	private class_3852() {
	}
}
