// Stand-in for Minecraft's Stats (host, not rebuilt): the stat types and custom stat ids the mod names.
package net.minecraft;

public final class class_3468 {
	public static final class_3448<class_2248> field_15427 = new class_3448<>("minecraft:mined");
	public static final class_3448<class_1792> field_15372 = new class_3448<>("minecraft:used");
	public static final class_3448<class_2960> field_15419 = new class_3448<>("minecraft:custom");
	public static final class_2960 field_15421 = class_2960.method_60656("deaths");

	private class_3468() {
	}
}
